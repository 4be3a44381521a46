/* Stand-in for the host web application that loads the module: the Spring Boot main class, scanning com.melnelor,
   with scheduling on (the platform ran the module's timed jobs); answers write org.json values as their JSON text. */
package com.melnelor;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

    /** org.json objects and arrays in an answer's data (e.g. nested members of a JSON setting) as their JSON text. */
    @Bean
    public Module orgJsonModule() {
        JsonSerializer<Object> raw = new JsonSerializer<>() {
            @Override
            public void serialize(Object value, JsonGenerator gen, SerializerProvider provider) throws IOException {
                gen.writeRawValue(value.toString());
            }
        };
        return new SimpleModule().addSerializer(JSONObject.class, raw).addSerializer(JSONArray.class, raw);
    }
}
