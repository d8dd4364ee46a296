package com.talveto.app.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Product class (category) cached by LiteOrm in the "ProductClass" table. parentId is set on the
 * client before saving ("0" for top-level classes) and is the column ProductClassDBHelper
 * queries by, so renaming it breaks those queries.
 */
@Table("ProductClass")
public class ProductClassBean {

    /**
     * The server id. With AssignType.BY_MYSELF LiteOrm never generates it, so saving a class with
     * an id already stored replaces that row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id;
    /**
     * Each field is stored as a column named after the field, so renaming name, imgFile or
     * parentId changes the stored table, not just the Java side.
     */
    private String name;
    private String imgFile;
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgFile() {
        return imgFile;
    }

    public void setImgFile(String imgFile) {
        this.imgFile = imgFile;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
