/* Stand-in for the outside spatial service: reads the texts its callers send (query strings, where clauses,
   update lists) and turns ESRI rings into WKT. */
package com.melnelor.stub.spatial;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpatialText {

    private static final Pattern CONDITION = Pattern.compile("\\s*([^\\s=',()]+)\\s*=\\s*'((?:[^']|'')*)'\\s*");
    private static final Pattern TO_DATE = Pattern.compile("(?i)to_date\\s*\\(\\s*'((?:[^']|'')*)'\\s*,\\s*'[^']*'\\s*\\)");

    private SpatialText() {
    }

    /** Query string parameters: each &-separated piece is URL-decoded, then split at its first '='. */
    public static Map<String, String> queryParams(String queryString) {
        Map<String, String> params = new LinkedHashMap<>();
        if (queryString == null)
            return params;
        for (String piece : queryString.split("&")) {
            String pair = URLDecoder.decode(piece, StandardCharsets.UTF_8);
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.putIfAbsent(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return params;
    }

    /** NAME='value' ('' escapes a quote) → {NAME, value}. */
    public static String[] condition(String text) {
        Matcher m = text == null ? null : CONDITION.matcher(text);
        if (m == null || !m.matches())
            throw new IllegalArgumentException("无法识别的条件：" + text);
        return new String[] { m.group(1), m.group(2).replace("''", "'") };
    }

    /** A=1,B='x',C=to_date('…','…') → ordered name → value (number, text, true/false). */
    public static Map<String, Object> assignments(String text) {
        if (text == null || text.trim().isEmpty())
            throw new IllegalArgumentException("更新内容为空");
        Map<String, Object> values = new LinkedHashMap<>();
        for (String item : splitTopLevel(text)) {
            int eq = item.indexOf('=');
            String name = eq > 0 ? item.substring(0, eq).trim() : "";
            if (name.isEmpty() || !name.matches("[^\\s',()]+"))
                throw new IllegalArgumentException("无法识别的更新项：" + item);
            values.put(name, value(item.substring(eq + 1).trim()));
        }
        return values;
    }

    private static Object value(String v) {
        if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'") && v.substring(1, v.length() - 1).replace("''", "").indexOf('\'') < 0)
            return v.substring(1, v.length() - 1).replace("''", "'");
        Matcher date = TO_DATE.matcher(v);
        if (date.matches())
            return date.group(1).replace("''", "'");
        if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false"))
            return Boolean.valueOf(v);
        try {
            return new BigDecimal(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("无法识别的值：" + v);
        }
    }

    /** Splits on commas outside quotes and brackets. */
    private static List<String> splitTopLevel(String text) {
        List<String> items = new ArrayList<>();
        boolean quoted = false;
        int depth = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'')
                quoted = !quoted;
            else if (!quoted && c == '(')
                depth++;
            else if (!quoted && c == ')')
                depth--;
            else if (!quoted && depth == 0 && c == ',') {
                items.add(text.substring(start, i));
                start = i + 1;
            }
        }
        if (quoted || depth != 0)
            throw new IllegalArgumentException("引号或括号不成对：" + text);
        items.add(text.substring(start));
        return items;
    }

    /** ESRI rings [[[x,y],…],…] → POLYGON ((x y, …), (…)); an open ring is closed. */
    public static String ringsToWkt(List<?> rings) {
        if (rings == null || rings.isEmpty())
            throw new IllegalArgumentException("几何没有 rings");
        StringBuilder wkt = new StringBuilder("POLYGON (");
        for (int r = 0; r < rings.size(); r++) {
            List<?> ring = (List<?>) rings.get(r);
            if (ring == null || ring.size() < 3)
                throw new IllegalArgumentException("环的点数不足");
            List<String> points = new ArrayList<>();
            for (Object p : ring) {
                List<?> xy = (List<?>) p;
                if (xy == null || xy.size() < 2 || !(xy.get(0) instanceof Number) || !(xy.get(1) instanceof Number))
                    throw new IllegalArgumentException("无法识别的点：" + p);
                points.add(number(xy.get(0)) + " " + number(xy.get(1)));
            }
            if (!points.get(0).equals(points.get(points.size() - 1)))
                points.add(points.get(0));
            wkt.append(r == 0 ? "(" : ", (").append(String.join(", ", points)).append(")");
        }
        return wkt.append(")").toString();
    }

    private static String number(Object n) {
        return n instanceof BigDecimal ? ((BigDecimal) n).toPlainString() : n.toString();
    }
}
