/* Stand-in for the platform's bdf FtpUtil: FTP over commons-net. */
package com.melnelor.bdf.util.ftp;

import com.melnelor.bdf.util.log.Loggers;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public final class FtpUtil {

    private FtpUtil() {
    }

    /** 能否连接并登录 */
    public static boolean isLive(FtpParameter parameter) {
        FTPClient client = new FTPClient();
        try {
            return connect(client, parameter);
        } catch (IOException e) {
            Loggers.error("FTP连接失败：" + e.getMessage());
            return false;
        } finally {
            close(client);
        }
    }

    /** 上传到服务器的路径下（不存在时创建），失败时抛出IOException */
    public static void upload(FtpParameter parameter, String fileName, InputStream in) throws IOException {
        FTPClient client = new FTPClient();
        try {
            if (!connect(client, parameter)) {
                throw new IOException("FTP登录失败：" + client.getReplyString().trim());
            }
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
            for (String dir : parameter.getPath().split("/")) {
                if (!dir.isEmpty() && !client.changeWorkingDirectory(dir)) {
                    client.makeDirectory(dir);
                    if (!client.changeWorkingDirectory(dir)) {
                        throw new IOException("FTP目录无法进入：" + dir);
                    }
                }
            }
            if (!client.storeFile(fileName, in)) {
                throw new IOException("FTP上传失败：" + client.getReplyString().trim());
            }
        } finally {
            close(client);
        }
    }

    private static boolean connect(FTPClient client, FtpParameter parameter) throws IOException {
        client.setConnectTimeout(10000);
        client.connect(parameter.getHost(), parameter.getPort());
        return client.login(parameter.getUser() == null ? "anonymous" : parameter.getUser(),
                parameter.getPwd() == null ? "" : parameter.getPwd());
    }

    private static void close(FTPClient client) {
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
        } catch (IOException e) {
            Loggers.error(e);
        }
    }
}
