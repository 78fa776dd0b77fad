/*
 * Classifies a user-agent string as an operating system by case-insensitive substring matching
 * against each constant's comma-separated aliases, and ties each system to a Terminal type.
 * parseUserAgent tries the constants in declaration order and returns the first whose check
 * matches, so that order decides overlaps.
 */
package org.meltero.data.ua;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 操作系统
 *
 */
public enum OperatingSystem {
	/**
	 * Order matters: an agent such as "Mozilla/5.0 (Linux; Android 10)" also contains "linux", but
	 * ANDROID is tried first and wins; likewise IOS, with its "like mac os x" alias, comes before
	 * MAC_OS_X and the broader "mac".
	 */
	WINDOWS("Windows", "Windows", Terminal.PC),
	ANDROID("Android", "Android", Terminal.MOBILE),
	CHROME_OS("Chrome OS", "CrOS", Terminal.PC),
	IOS("iOS", "iPhone,like Mac OS x", Terminal.MOBILE),
	MAC_OS_X("Mac OS X", "Mac OS X,CFNetwork", Terminal.PC),
	MAC_OS("Mac OS", "Mac", Terminal.PC),
	LINUX("Linux", "Linux,CamelHttpStream", Terminal.PC),
	UNKNOWN_MOBILE("Unknown Mobile", "Mobile", Terminal.MOBILE),
	UNKNOWN_TABLET("Unknown tablet", "Tablet", Terminal.TABLET),
	UNKNOWN("Unknown", "", Terminal.UNKNOWN);

	private final String name;

	private final Set<String> aliases;

	private final Terminal terminal;

	OperatingSystem(String name, String alias, Terminal terminal) {
		this.name = name;
		String[] aliases = alias.split(",");
		this.aliases = Arrays.stream(aliases).map(String::toLowerCase).collect(Collectors.toSet());
		this.terminal = terminal;
	}

	public boolean check(String agent) {
		// Aliases are stored lowercased, so lowering the agent makes matching case-insensitive; a
		// null agent throws here, which parseUserAgent guards against.
		agent = agent.toLowerCase();
		for (String alias : aliases) {
			if (agent.contains(alias)) {
				return true;
			}
		}
		return false;
	}

	@JsonValue
	public String getName() {
		return name;
	}

	public Set<String> getAliases() {
		return aliases;
	}

	public Terminal getTerminal() {
		return terminal;
	}

	public static OperatingSystem parseUserAgent(String agent) {
		if (agent != null) {
			for (OperatingSystem operatingSystem : OperatingSystem.values()) {
				if (operatingSystem.check(agent)) {
					return operatingSystem;
				}
			}
		}
		return UNKNOWN;
	}

	@Override
	public String toString() {
		return name;
	}
}
