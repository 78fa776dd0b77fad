/*
 * Rewrites an insert statement that ends in "of parameter" or "of (a, b, ...)" into a MyBatis
 * dynamic script, then hands it to the XML language driver. The pattern finds that suffix.
 * createSqlSource takes property names either from the parameter type's bean properties or from
 * the listed names. It turns them into lower underscore column names and builds a column list plus
 * a VALUES row of #{} placeholders. Array and Collection parameters get that row wrapped in a
 * foreach, so one statement inserts many rows. Scripts without the suffix are passed through
 * unchanged.
 */
package org.meltero.data.mybatis.scripting;

import com.google.common.base.CaseFormat;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.scripting.LanguageDriver;
import org.apache.ibatis.scripting.xmltags.XMLLanguageDriver;
import org.apache.ibatis.session.Configuration;
import org.springframework.beans.BeanUtils;

/**
 * 批量insert
 * 仅支持camel case to lowerUnderscoreCase
 * <pre>
 *     <code>
 *         insert into tb_item of parameter
 *     </code>
 * </pre>
 */

public class SimpleInsertLangDriver extends XMLLanguageDriver implements LanguageDriver {
    /**
     * The suffix must follow whitespace and must end the script, apart from trailing whitespace.
     * Group 1 holds either " parameter" or the whole bracketed list, parentheses included.
     */
    private final Pattern ofInsertPattern = Pattern.compile("\\sof(\\s+parameter|\\s*\\([\\s\\S]*\\))\\s*$");

    @Override
    public SqlSource createSqlSource(Configuration configuration, String script, Class<?> parameterType) {
        Matcher matcher = ofInsertPattern.matcher(script);
        if (matcher.find()) {
            String group = matcher.group(1).trim();
            boolean isArray = parameterType.isArray();
            boolean isCollection = Collection.class.isAssignableFrom(parameterType);

            boolean isParameterToken = "parameter".equals(group);
            List<String> fieldNames = Lists.newArrayList();
            if (isParameterToken) {
                if (isCollection) {
                    // A Collection parameter type gives no element type here, so there are no
                    // properties to read. Arrays instead use their component type.
                    throw new IllegalArgumentException("parameterType is Collection, not use parameter token");
                }
                PropertyDescriptor[] propertyDescriptors;
                if (isArray) {
                    propertyDescriptors = BeanUtils.getPropertyDescriptors(parameterType.getComponentType());
                } else {
                    propertyDescriptors = BeanUtils.getPropertyDescriptors(parameterType);

                }
                for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
                    Method readMethod = propertyDescriptor.getReadMethod();
                    Method writeMethod = propertyDescriptor.getWriteMethod();

                    // noinspection all
                    if (readMethod == null || writeMethod == null) {
                        continue;
                    }
                    fieldNames.add(propertyDescriptor.getName());
                }
            } else {
                // parse
                for (String name : Splitter.on(",").split(group.substring(1, group.length() - 1))) {
                    fieldNames.add(name.trim());
                }
            }

            List<String> sqlFieldsNames = Lists.newArrayList();

            for (String fieldName : fieldNames) {
                // For example, itemId becomes item_id, while title stays title.
                String sqlFieldName = CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, fieldName);
                sqlFieldsNames.add(sqlFieldName);
            }

            StringBuilder replaceScript = new StringBuilder();
            replaceScript.append("(");

            // Wraps each column in backticks, giving for example (`item_id`,`title`).
            Joiner.on(",").appendTo(replaceScript, sqlFieldsNames.stream().map(item -> ("`" + item + "`")).iterator());

            replaceScript.append(") VALUES ");

            String prefix = null;

            boolean isForeach = isArray || isCollection;

            if (isForeach) {
                if (isArray) {
                    replaceScript.append("<foreach item=\"item\" collection=\"array\" separator=\",\">");
                } else {
                    // MyBatis binds every Collection, a Set too, as "collection"; only a List also as "list".
                    replaceScript.append("<foreach item=\"item\" collection=\"collection\" separator=\",\">");
                }
                // Placeholders then read each element's properties, as in #{item.itemId}.
                prefix = "item.";
            }

            replaceScript.append("( ");
            Iterator<String> parts = fieldNames.iterator();
            // With no field names, the row comes out as "( )".
            if (parts.hasNext()) {
                replaceScript.append("#{");
                if (prefix != null) {
                    replaceScript.append(prefix);
                }
                replaceScript.append(parts.next());

                replaceScript.append("}");

                while (parts.hasNext()) {
                    replaceScript.append(",");
                    replaceScript.append("#{");
                    if (prefix != null) {
                        replaceScript.append(prefix);
                    }
                    replaceScript.append(parts.next());

                    replaceScript.append("}");
                }
            }

            replaceScript.append(")");

            if (isForeach) {
                replaceScript.append("</foreach>");
            }

            // The whole match, including the whitespace before "of", is replaced. So "insert into
            // tb_item of parameter" becomes "insert into tb_item(`item_id`,...) VALUES ...".
            script = "<script>" + matcher.replaceAll(replaceScript.toString()) + "</script>";
        }


        // The <script> wrapper makes the XML driver parse the foreach tag; unmatched scripts reach
        // it as written.
        return super.createSqlSource(configuration, script, parameterType);
    }
}
