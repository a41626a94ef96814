package com.app.chintu.entities;

import java.io.Serializable;

/**
 * One post of the portal (article, movie, celebrity, ...), as the lists and the full post show it.
 * Serializable so it can travel in a Bundle.
 */
public class ACItem implements Serializable {

    /**
     * A fixed value keeps an item serialized into a Bundle readable by a rebuilt class, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The portal's post id. Tests count distinct ids to check that paging never repeats a post.
     */
    private int id;
    private String type;
    private String title;
    private String content;
    private String author;
    /**
     * Display text, not a date value; it is "" when the hit had no date.
     */
    private String pubdate;
    private String thumbnailUrl;
    private String permalink;

    /**
     * Leaves id at 0 and every string null until the setters run.
     */
    public ACItem() {
    }

    public ACItem(int id, String type, String title, String content, String author, String pubdate,
                  String thumbnailUrl, String permalink) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.content = content;
        this.author = author;
        this.pubdate = pubdate;
        this.thumbnailUrl = thumbnailUrl;
        this.permalink = permalink;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }
}
