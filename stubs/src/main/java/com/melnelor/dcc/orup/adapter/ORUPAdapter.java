/* Stand-in for the platform's ORUPAdapter (users, organisation units and roles, read from DCC_USER, DCC_ORG
   and DCC_ROLE). */
package com.melnelor.dcc.orup.adapter;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Component;

@Component("orupAdapter")
public class ORUPAdapter {

    /** The user's organisation and its ancestors (T), of which the one at the level asked. */
    private static final String USER_UNIT_SQL = "WITH RECURSIVE T(ID, PARENTID) AS ("
            + " SELECT O.ID, O.PARENTID FROM DCC_ORG O JOIN DCC_USER U ON U.ORGID = O.ID WHERE U.LOGINNAME = :loginName"
            + " UNION ALL"
            + " SELECT O.ID, O.PARENTID FROM DCC_ORG O JOIN T ON O.ID = T.PARENTID)"
            + " SELECT O.* FROM DCC_ORG O WHERE O.ID IN (SELECT ID FROM T) AND O.ORGLEVEL = :orgLevel";

    @Resource(name = "baseDao")
    private HibernateDao baseDao;

    /** The user with this login name, else with this user name; null when none or the name is empty. */
    public UserDTO getUser(String name) {
        if (StringUtil.isEmpty(name)) {
            return null;
        }
        List<UserDTO> list = baseDao.criteria(UserDTO.class,
                List.of(Restrictions.or(Restrictions.eq("loginName", name), Restrictions.eq("userName", name))), Order.asc("id"));
        return list.stream().filter(u -> name.equals(u.getLoginName())).findFirst()
                .orElse(list.isEmpty() ? null : list.get(0));
    }

    /** The user's organisation unit at this level (itself or an ancestor) as a one-element list; empty when none. */
    public List<OrgDTO> getUserUnit(int level, String loginName) {
        Map<String, Object> args = new HashMap<>();
        args.put("loginName", loginName);
        args.put("orgLevel", level);
        return baseDao.sql(OrgDTO.class, USER_UNIT_SQL, args);
    }

    /** The role with this guid; null when none. */
    public RoleDTO getRole(String guid) {
        List<RoleDTO> list = baseDao.criteria(RoleDTO.class, Restrictions.eq("guid", guid));
        return list.isEmpty() ? null : list.get(0);
    }
}
