/* Stand-in for the platform's bdf GlobalProperties: settings from the Spring Environment (application.properties,
   command line). */
package com.melnelor.bdf.util.properties;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class GlobalProperties implements EnvironmentAware {

    private static Environment environment;

    @Override
    public void setEnvironment(Environment env) {
        environment = env;
    }

    public static String getProperty(String name) {
        return environment.getProperty(name);
    }

    public static String getProperty(String name, String defaultValue) {
        return environment.getProperty(name, defaultValue);
    }
}
