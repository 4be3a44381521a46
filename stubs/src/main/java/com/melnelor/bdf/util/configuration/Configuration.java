/* Stand-in for the platform's bdf Configuration: XML configuration files from the classpath. */
package com.melnelor.bdf.util.configuration;

import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.springframework.core.io.ClassPathResource;

public final class Configuration {

    private Configuration() {
    }

    /** 读取类路径下的XML，不存在或无法解析时返回null */
    public static Document initConfiguration(String path) {
        ClassPathResource resource = new ClassPathResource(path);
        if (!resource.exists()) {
            return null;
        }
        try (InputStream in = resource.getInputStream()) {
            return new SAXReader().read(in);
        } catch (Exception e) {
            return null;
        }
    }
}
