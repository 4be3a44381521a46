/* Stand-in for the platform's RSFileStoreService (the file store's remote face; here it asks FileStoreService
   whether a file is there). */
package com.melnelor.dcc.material.webService;

import com.melnelor.dcc.material.service.FileStoreService;

import java.nio.file.Files;

public class RSFileStoreService {

    private final FileStoreService fileStoreService = new FileStoreService();

    /** Whether the file (ifile, else the attributes' realpath) is in the store. */
    public boolean exists(String config, String ifile, String attrsJson) {
        String id = fileStoreService.getOneFile(ifile, attrsJson);
        return id != null && Files.isRegularFile(fileStoreService.getPath(config, id));
    }
}
