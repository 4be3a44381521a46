/* Stand-in for the platform's bdf DataBase annotation: names the database an entity lives in (one DataSource here). */
package com.melnelor.bdf.base.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataBase {
    String value();
}
