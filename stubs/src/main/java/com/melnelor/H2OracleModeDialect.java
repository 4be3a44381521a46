/* Host's database configuration: H2 in Oracle mode refuses Hibernate's H2 "limit ?" paging, so pages are asked for
   in the standard form (offset ? rows fetch next ? rows only), which Oracle and H2 both take. */
package com.melnelor;

import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.pagination.LimitHandler;
import org.hibernate.dialect.pagination.SQL2008StandardLimitHandler;

public class H2OracleModeDialect extends H2Dialect {

    @Override
    public LimitHandler getLimitHandler() {
        return SQL2008StandardLimitHandler.INSTANCE;
    }
}
