/* Stand-in for the host web application that loads the module: the Spring Boot main class, scanning com.melnelor,
   with scheduling on (the platform ran the module's timed jobs). */
package com.melnelor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}
