/* Stand-in for the platform's FileStoreService (a file store on disk: a file's id is its realpath, the file
   lives at <filestore.path>/<config>/<realpath>). */
package com.melnelor.dcc.material.service;

import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.string.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.springframework.stereotype.Service;

@Service("fileStoreService")
public class FileStoreService {

    /** The id of a file: ifile when given, else the realpath of the attributes ({"filename":…,"realpath":…}). */
    public String getOneFile(String ifile, String attrsJson) {
        if (!StringUtil.isEmpty(ifile)) {
            return ifile;
        }
        return JSONObject.parseObject(attrsJson).getString("realpath");
    }

    /** The file's name: the last segment of its id. */
    public String getFileName(String config, String id) {
        return id.substring(id.lastIndexOf('/') + 1);
    }

    /** Copies the file's bytes to out (out is left open). */
    public void get(String config, String id, OutputStream out) throws IOException {
        Files.copy(getPath(config, id), out);
    }

    /** Writes the stream to the attributes' realpath, creating folders; answers the file's id. */
    public String save(String config, String attrsJson, InputStream in) throws IOException {
        String id = getOneFile(null, attrsJson);
        Path path = getPath(config, id);
        Files.createDirectories(path.getParent());
        Files.copy(in, path, StandardCopyOption.REPLACE_EXISTING);
        return id;
    }

    /** Where the file with this id is kept: <filestore.path>/<config>/<id>. */
    public Path getPath(String config, String id) {
        return Paths.get(GlobalProperties.getProperty("filestore.path"), config, id.replaceFirst("^/+", ""));
    }
}
