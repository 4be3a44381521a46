/* Stand-in for the platform's bdf FtpParameter: an FTP server address (ftp://host[:port][/path]) and credentials. */
package com.melnelor.bdf.util.ftp;

import java.net.URI;

public class FtpParameter {

    private String host;
    private int port = 21;
    private String path = "";
    private String user;
    private String pwd;

    public static FtpParameter parse(String url, String user, String pwd) {
        FtpParameter parameter = new FtpParameter();
        URI uri = URI.create(url.contains("://") ? url : "ftp://" + url);
        parameter.host = uri.getHost();
        if (uri.getPort() > 0) {
            parameter.port = uri.getPort();
        }
        parameter.path = uri.getPath() == null ? "" : uri.getPath();
        parameter.user = user;
        parameter.pwd = pwd;
        return parameter;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }
}
