/* Stand-in for the host's database dialect: H2's, with paging written as OFFSET/FETCH, since H2 in Oracle mode
   does not accept the LIMIT clause Hibernate's H2 dialect writes. */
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
