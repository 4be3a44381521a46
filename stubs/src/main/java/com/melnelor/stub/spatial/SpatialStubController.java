/* Stand-in for the outside spatial service (query, add and update of layer features; layers in STUB_SPATIALLAYER,
   features in STUB_SPATIALFEATURE with attributes as JSON text and geometry as WKT). */
package com.melnelor.stub.spatial;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.melnelor.bdf.base.data.HibernateDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/stub/spatial", produces = "application/json;charset=UTF-8")
public class SpatialStubController {

    private static final String DB = "instances";

    @Resource(name = "baseDao")
    private HibernateDao baseDao;

    /** layerName, returnFields (* or a list), whereClause NAME='value' → {"Count":n,"Result":[{…,"GEOMETRY":wkt}]}. */
    @GetMapping("/query")
    public String query(HttpServletRequest request) {
        try {
            Map<String, String> params = SpatialText.queryParams(request.getQueryString());
            String layer = layer(params.get("layerName"));
            String[] where = SpatialText.condition(params.get("whereClause"));
            String returnFields = params.get("returnFields");
            JSONArray result = new JSONArray();
            for (Map<String, Object> row : features(layer)) {
                JSONObject attributes = attributes(row);
                if (!matches(attributes, where))
                    continue;
                JSONObject feature = new JSONObject(true);
                if (returnFields == null || returnFields.trim().equals("*")) {
                    feature.putAll(attributes);
                } else {
                    for (String field : returnFields.split(",")) {
                        String key = key(attributes, field.trim());
                        if (key != null && attributes.get(key) != null)
                            feature.put(field.trim(), attributes.get(key));
                    }
                }
                feature.put("GEOMETRY", row.get("GEOMETRY"));
                result.add(feature);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("Count", result.size());
            answer.put("Result", result);
            return answer.toJSONString();
        } catch (RuntimeException e) {
            return wrong(e);
        }
    }

    /** service, layername (the layer stored into), layer (its display name), features [{geometry:{rings},attributes}]. */
    @PostMapping("/add")
    public String add(HttpServletRequest request) {
        try {
            String layer = layer(request.getParameter("layername"));
            String text = request.getParameter("features");
            if (text == null || text.trim().isEmpty())
                throw new IllegalArgumentException("缺少参数 features");
            Object parsed = JSON.parse(text, Feature.OrderedField);
            if (!(parsed instanceof JSONArray))
                throw new IllegalArgumentException("features 不是数组");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object item : (JSONArray) parsed) {
                if (!(item instanceof JSONObject) || !(((JSONObject) item).get("geometry") instanceof JSONObject))
                    throw new IllegalArgumentException("要素缺少 geometry：" + item);
                JSONObject feature = (JSONObject) item;
                Object attributes = feature.get("attributes");
                Map<String, Object> row = new HashMap<>();
                row.put("layer", layer);
                row.put("geometry", SpatialText.ringsToWkt(feature.getJSONObject("geometry").getJSONArray("rings")));
                row.put("attributes", attributes instanceof JSONObject ? ((JSONObject) attributes).toJSONString() : "{}");
                rows.add(row);
            }
            for (Map<String, Object> row : rows)
                baseDao.executeSql(DB, "insert into STUB_SPATIALFEATURE (LAYERNAME, ATTRIBUTES, GEOMETRY) values (:layer, :attributes, :geometry)", row);
            return success(rows.size());
        } catch (RuntimeException e) {
            return wrong(e);
        }
    }

    /** layerName, updatestr A=1,B='x',C=to_date(…), condition NAME='value' (form body or query string). */
    @RequestMapping(value = "/update", method = { RequestMethod.GET, RequestMethod.POST })
    public String update(HttpServletRequest request) {
        try {
            String layer = layer(request.getParameter("layerName"));
            Map<String, Object> values = SpatialText.assignments(request.getParameter("updatestr"));
            String[] where = SpatialText.condition(request.getParameter("condition"));
            int count = 0;
            for (Map<String, Object> row : features(layer)) {
                JSONObject attributes = attributes(row);
                if (!matches(attributes, where))
                    continue;
                for (Map.Entry<String, Object> value : values.entrySet()) {
                    String key = key(attributes, value.getKey());
                    attributes.put(key == null ? value.getKey() : key, value.getValue());
                }
                Map<String, Object> args = new HashMap<>();
                args.put("id", row.get("ID"));
                args.put("attributes", attributes.toJSONString());
                baseDao.executeSql(DB, "update STUB_SPATIALFEATURE set ATTRIBUTES = :attributes where ID = :id", args);
                count++;
            }
            return success(count);
        } catch (RuntimeException e) {
            return wrong(e);
        }
    }

    /** The layer's name as configured in STUB_SPATIALLAYER (case ignored); unknown → exception. */
    private String layer(String name) {
        if (name == null || name.trim().isEmpty())
            throw new IllegalArgumentException("缺少图层名称");
        Map<String, Object> args = new HashMap<>();
        args.put("name", name.trim());
        List<Map<String, Object>> rows = baseDao.sqlAsMap(DB, "select NAME from STUB_SPATIALLAYER where upper(NAME) = upper(:name)", args);
        if (rows == null || rows.isEmpty())
            throw new IllegalArgumentException("图层不存在：" + name);
        return rows.get(0).get("NAME").toString();
    }

    private List<Map<String, Object>> features(String layer) {
        Map<String, Object> args = new HashMap<>();
        args.put("layer", layer);
        return baseDao.sqlAsMap(DB, "select ID, ATTRIBUTES, GEOMETRY from STUB_SPATIALFEATURE where LAYERNAME = :layer order by ID", args);
    }

    private static JSONObject attributes(Map<String, Object> row) {
        Object text = row.get("ATTRIBUTES");
        if (text == null || text.toString().trim().isEmpty())
            return new JSONObject(true);
        return JSON.parseObject(text.toString(), Feature.OrderedField);
    }

    private static boolean matches(JSONObject attributes, String[] where) {
        String key = key(attributes, where[0]);
        return key != null && attributes.get(key) != null && attributes.get(key).toString().equals(where[1]);
    }

    /** The attribute's key, names compared without case; null when absent. */
    private static String key(JSONObject attributes, String name) {
        for (String key : attributes.keySet()) {
            if (key.equalsIgnoreCase(name))
                return key;
        }
        return null;
    }

    private static String success(int count) {
        JSONObject answer = new JSONObject(true);
        answer.put("success", true);
        answer.put("Count", count);
        return answer.toJSONString();
    }

    private static String wrong(RuntimeException e) {
        JSONObject answer = new JSONObject();
        answer.put("WrongMsg", e.getMessage() == null ? e.toString() : e.getMessage());
        return answer.toJSONString();
    }
}
