// Stand-in for LiteOrm (com.litesuits.orm.db.enums.AssignType), not served here: how a primary key
// gets its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The bean sets the key itself; saving a bean with an existing key replaces that row. */
    BY_MYSELF,
    /** SQLite numbers the row on insert; the stand-in LiteOrm writes the number back to the bean. */
    AUTO_INCREMENT
}
