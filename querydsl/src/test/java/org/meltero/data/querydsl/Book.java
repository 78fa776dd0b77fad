/*
 * Mongo document for the paging tests: a string key, title, integer rank, genre, and an optional
 * nested Book in series, which lets a test sort on the nested path series.rank.
 */
package org.meltero.data.querydsl;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class Book {
    @Id
    private String id;
    private String title;
    private Integer rank;
    private String genre;
    private Book series;

    public Book(String id, String title, Integer rank, String genre) {
        this.id = id;
        this.title = title;
        this.rank = rank;
        this.genre = genre;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getRank() {
        return rank;
    }

    public String getGenre() {
        return genre;
    }

    public Book getSeries() {
        return series;
    }

    public void setSeries(Book series) {
        this.series = series;
    }
}
