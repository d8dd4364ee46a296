// Stand-in for LiteOrm (com.litesuits.orm.db.annotation.PrimaryKey), not served here: marks the
// field the stand-in LiteOrm uses as the table's primary key, and who assigns it.
package com.litesuits.orm.db.annotation;

import com.litesuits.orm.db.enums.AssignType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {
    AssignType value();
}
