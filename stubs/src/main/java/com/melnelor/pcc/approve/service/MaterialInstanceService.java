/* Stand-in for the platform's MaterialInstanceService (a material file's stored bytes, PCC_MATERIALFILE.CONTENT). */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("materialInstanceService")
public class MaterialInstanceService {

    @Resource(name = "baseDao")
    private HibernateDao baseDao;

    /**
     * Writes the file's stored bytes to the stream (which stays open); nothing when the file has none.
     * The user is not checked here.
     */
    public void download(Integer fileId, OutputStream out, UserDTO user) throws IOException {
        Map<String, Object> args = new HashMap<>();
        args.put("fileId", fileId);
        List<Map<String, Object>> list = baseDao.sqlAsMap("instances",
                "select CAST(CONTENT AS VARBINARY) CONTENT from PCC_MATERIALFILE where ID = :fileId", args);
        if (list.isEmpty()) {
            throw new BaseException("材料文件[Id:" + fileId + "]未找到");
        }
        Object content = list.get(0).get("CONTENT");
        if (content != null) {
            out.write((byte[]) content);
        }
        out.flush();
    }
}
