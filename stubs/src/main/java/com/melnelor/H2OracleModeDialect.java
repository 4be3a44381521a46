/* Stand-in for the host's Oracle database settings: Hibernate's H2 dialect pages with "limit ? offset ?", which H2
   rejects in Oracle mode; this one pages with the standard "offset ? rows fetch next ? rows only". */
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
