/* Stand-in for the outside project-state web service: publishes it with CXF at /ProjectStateService
   (under cxf.path, e.g. /services/ProjectStateService?wsdl). */
package com.melnelor.stub.projectstate;

import javax.xml.ws.Endpoint;

import org.apache.cxf.Bus;
import org.apache.cxf.jaxws.EndpointImpl;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ProjectStateEndpointConfig {

    @Bean
    public Endpoint projectStateEndpoint(Bus bus, ProjectStateWebService service) {
        EndpointImpl endpoint = new EndpointImpl(bus, service);
        endpoint.publish("/ProjectStateService");
        return endpoint;
    }
}
