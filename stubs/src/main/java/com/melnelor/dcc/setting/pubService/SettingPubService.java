/* Stand-in for the platform's SettingPubService (environment variables from DCC_ENVVARIABLE, privileges from
   DCC_PRIVILEGE). */
package com.melnelor.dcc.setting.pubService;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.setting.dto.PrivilegeDescriptorContainerDTO;
import com.melnelor.dcc.setting.dto.PrivilegeDescriptorDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

@Service("settingPubService")
public class SettingPubService {

    /* VALUE is a keyword in H2, hence the quotes. */
    private static final String ENV_SQL = "SELECT \"VALUE\" FROM DCC_ENVVARIABLE WHERE NAME = :name ORDER BY ID";

    @Resource(name = "baseDao")
    private HibernateDao baseDao;

    /** The value of the environment variable with this name; null when absent. */
    public String getEnvVariableValue(String name) {
        Map<String, Object> args = new HashMap<>();
        args.put("name", name);
        List<Map<String, Object>> rows = baseDao.sqlAsMap("dcc", ENV_SQL, args);
        return rows.isEmpty() ? null : (String) rows.get(0).get("VALUE");
    }

    /** The privileges of this type whose resource id starts with the prefix. */
    public PrivilegeDescriptorContainerDTO getPrivilegeDescriptorContainerDTO(String type, String resourcePrefix) {
        List<PrivilegeDescriptorDTO> list = baseDao.criteria(PrivilegeDescriptorDTO.class,
                List.of(Restrictions.eq("type", type), Restrictions.like("resourceid", resourcePrefix, MatchMode.START)),
                Order.asc("id"));
        return new PrivilegeDescriptorContainerDTO(list);
    }
}
