/* Stand-in for the platform's bdf HibernateDao (bean "baseDao"): criteria, HQL and native SQL over Hibernate 5.6.
   Every call joins the open transaction or runs in one of its own; the "db" arguments all go to the one DataSource. */
package com.melnelor.bdf.base.data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceContext;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.query.Query;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

@Component("baseDao")
public class HibernateDao {

    @PersistenceContext
    private EntityManager entityManager;
    @Resource
    private EntityManagerFactory entityManagerFactory;
    @Resource
    private PlatformTransactionManager transactionManager;

    public List criteria(Class<?> entity, Criterion... criterions) {
        return criteria(entity, Arrays.asList(criterions));
    }

    public List criteria(Class<?> entity, List<Criterion> criterions) {
        return criteria(entity, criterions, null, 0, 0);
    }

    public List criteria(Class<?> entity, List<Criterion> criterions, Order order) {
        return criteria(entity, criterions, order, 0, 0);
    }

    public List criteria(Class<?> entity, List<Criterion> criterions, int pageIndex, int pageSize) {
        return criteria(entity, criterions, null, pageIndex, pageSize);
    }

    /** pageIndex from 1; pageSize <= 0 gives every row */
    @SuppressWarnings("rawtypes")
    public List criteria(Class<?> entity, List<Criterion> criterions, Order order, int pageIndex, int pageSize) {
        return inTransaction(session -> {
            Criteria criteria = createCriteria(session, entity, criterions);
            if (order != null) {
                criteria.addOrder(order);
            }
            if (pageSize > 0) {
                criteria.setFirstResult((Math.max(pageIndex, 1) - 1) * pageSize);
                criteria.setMaxResults(pageSize);
            }
            return criteria.list();
        });
    }

    public int count(Class<?> entity, List<Criterion> criterions) {
        return inTransaction(session -> ((Number) createCriteria(session, entity, criterions)
                .setProjection(Projections.rowCount()).uniqueResult()).intValue());
    }

    public Object get(Class<?> entity, Serializable id) {
        return inTransaction(session -> session.get(entity, id));
    }

    public void save(Object entity) {
        inTransaction(session -> {
            session.saveOrUpdate(entity);
            return null;
        });
    }

    public void delete(Object entity) {
        inTransaction(session -> {
            session.delete(entity);
            return null;
        });
    }

    public int executeHql(Class<?> entity, String hql, Map<String, Object> args) {
        return inTransaction(session -> bind(session.createQuery(hql), args).executeUpdate());
    }

    public int executeSql(String db, String sql, Map<String, Object> args) {
        return inTransaction(session -> bind(session.createNativeQuery(sql), args).executeUpdate());
    }

    public Boolean sqlExecute(String db, String sql, Map<String, Object> args) {
        executeSql(db, sql, args);
        return true;
    }

    /** 每行一个Map，键为列标签（大写），按列顺序 */
    @SuppressWarnings({"unchecked", "deprecation"})
    public List<Map<String, Object>> sqlAsMap(String db, String sql, Map<String, Object> args) {
        return inTransaction(session -> (List<Map<String, Object>>) bind(session.createNativeQuery(sql), args)
                .setResultTransformer(new ResultTransformer() {
                    @Override
                    public Object transformTuple(Object[] tuple, String[] aliases) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        for (int i = 0; i < tuple.length; i++) {
                            row.put(aliases[i].toUpperCase(Locale.ROOT), tuple[i]);
                        }
                        return row;
                    }

                    @Override
                    public List transformList(List list) {
                        return list;
                    }
                }).list());
    }

    public List<Map<String, Object>> localQueryMap(String db, String sql, Map<String, Object> args) {
        return sqlAsMap(db, sql, args);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> sql(Class<?> entity, String sql, Map<String, Object> args) {
        return inTransaction(session -> (List<T>) bind(session.createNativeQuery(sql, entity), args).list());
    }

    /** 新会话，由调用者关闭 */
    public Session getLocalSession(Class<?> entity) {
        return entityManagerFactory.unwrap(SessionFactory.class).openSession();
    }

    private <R> R inTransaction(Function<Session, R> work) {
        return new TransactionTemplate(transactionManager)
                .execute(status -> work.apply(entityManager.unwrap(Session.class)));
    }

    @SuppressWarnings("deprecation")
    private Criteria createCriteria(Session session, Class<?> entity, List<Criterion> criterions) {
        Criteria criteria = session.createCriteria(entity);
        if (criterions != null) {
            for (Criterion criterion : criterions) {
                criteria.add(criterion);
            }
        }
        return criteria;
    }

    /** 只绑定语句中出现的命名参数；数组和集合按列表绑定 */
    @SuppressWarnings("rawtypes")
    private Query bind(Query query, Map<String, Object> args) {
        for (String name : query.getParameterMetadata().getNamedParameterNames()) {
            Object value = args == null ? null : args.get(name);
            if (value instanceof Object[]) {
                query.setParameterList(name, Arrays.asList((Object[]) value));
            } else if (value instanceof Collection) {
                query.setParameterList(name, (Collection) value);
            } else if (value == null) {
                query.setParameter(name, null, StandardBasicTypes.STRING);
            } else {
                query.setParameter(name, value);
            }
        }
        return query;
    }
}
