/*
 * ORMLite row for the BookMarks table that adds a database-generated id to the shared fields, with
 * Lombok supplying getId and setId. The int in the three-argument constructor goes to the base's
 * mImageId, not to id.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@DatabaseTable(tableName = "BookMarks")
public class BookMarkBean extends BookmarkHistoryBaseBean {

    @DatabaseField(generatedId = true)
    private int id;


    /**
     * A no-arg constructor is needed by ORMLite.
     */
    public BookMarkBean() {
        super();
    }

    public BookMarkBean(String url, String title) {
        super(url, title);
    }

    public BookMarkBean(String url, String title, int id) {
        super(url, title, id);
    }

}
