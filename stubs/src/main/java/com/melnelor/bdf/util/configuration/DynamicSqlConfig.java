/* Stand-in for the platform's bdf DynamicSqlConfig: named SQL statements in classpath XML files.
   Format: <sqls db="instances"><sql id="x" [db="…"]><param name="p"/>…<text>fixed SQL</text>
   <text param="p">fragment kept only when p is given</text></sql></sqls> */
package com.melnelor.bdf.util.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;

public class DynamicSqlConfig {

    private final Element sql;
    private final String dbName;

    private DynamicSqlConfig(Element sql, String dbName) {
        this.sql = sql;
        this.dbName = dbName;
    }

    public static DynamicSqlConfig getConfigInfo(String folder, String file, String id) {
        return getConfigInfo(folder + "/" + file, id);
    }

    public static DynamicSqlConfig getConfigInfo(String path, String id) {
        Document doc = Configuration.initConfiguration(path);
        if (doc == null) {
            throw new IllegalArgumentException("SQL configuration not found: " + path);
        }
        for (Element element : doc.getRootElement().elements("sql")) {
            if (id.equals(element.attributeValue("id"))) {
                String db = element.attributeValue("db", doc.getRootElement().attributeValue("db", "instances"));
                return new DynamicSqlConfig(element, db);
            }
        }
        throw new IllegalArgumentException("SQL [" + id + "] not found in " + path);
    }

    public String getSqlStr() {
        return getMixSqlStr(null, null);
    }

    public String getMixSqlStr() {
        return getMixSqlStr(null, null);
    }

    /** 可选片段在其参数出现在任一集合中时保留 */
    public String getMixSqlStr(Set<String> paramNames, Set<String> valueNames) {
        StringBuilder text = new StringBuilder();
        for (Element element : sql.elements("text")) {
            String param = element.attributeValue("param");
            if (param == null || (paramNames != null && paramNames.contains(param))
                    || (valueNames != null && valueNames.contains(param))) {
                text.append(element.getText()).append(' ');
            }
        }
        return text.toString().trim();
    }

    public String getDbName() {
        return dbName;
    }

    public List<String> getParamNameList() {
        List<String> names = new ArrayList<>();
        for (Element param : sql.elements("param")) {
            names.add(param.attributeValue("name"));
        }
        return names;
    }

    /** 保留已声明且有值的参数 */
    public Map<String, Object> buildArgs(Map<String, Object> args) {
        Map<String, Object> result = new HashMap<>();
        for (String name : getParamNameList()) {
            Object value = args.get(name);
            if (value != null && !"".equals(value)) {
                result.put(name, value);
            }
        }
        return result;
    }
}
