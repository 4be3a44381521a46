/*
 * 空间几何工具（Nashorn 下执行，ES5）。
 * WKTToGeometry.write(wkt)：把 WKT 的 POLYGON / MULTIPOLYGON 转成 ESRI JSON 文本 {"rings":[[[x,y],...],...]}，
 * 所有多边形的所有环放在同一个 rings 数组中，坐标为数值。
 */
var WKTToGeometry = {
    write: function (wkt) {
        var text = String(wkt).replace(/^\s+|\s+$/g, "");
        var type = text.replace(/[\s(].*$/, "").toUpperCase();
        if (type !== "POLYGON" && type !== "MULTIPOLYGON") {
            throw new Error("不支持的几何类型：" + text);
        }
        var rings = [];
        // 最内层括号中的内容即为一个环
        var ringPattern = /\(([^()]*)\)/g;
        var match;
        while ((match = ringPattern.exec(text)) !== null) {
            var ring = [];
            var points = match[1].split(",");
            for (var i = 0; i < points.length; i++) {
                var xy = points[i].replace(/^\s+|\s+$/g, "").split(/\s+/);
                ring.push([parseFloat(xy[0]), parseFloat(xy[1])]);
            }
            rings.push(ring);
        }
        return JSON.stringify({ rings: rings });
    }
};
