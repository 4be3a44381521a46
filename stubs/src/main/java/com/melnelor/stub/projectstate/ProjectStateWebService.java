/* Stand-in for the outside project-state web service (records each recordProjectState call in STUB_PROJECTSTATE
   and answers from what it received). */
package com.melnelor.stub.projectstate;

import com.melnelor.bdf.base.data.HibernateDao;

import java.util.HashMap;
import java.util.Map;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.springframework.stereotype.Component;

@Component
@WebService(name = "ProjectStateService", serviceName = "ProjectStateService", portName = "ProjectStateServicePort",
        targetNamespace = ProjectStateWebService.NAMESPACE)
public class ProjectStateWebService {

    public static final String NAMESPACE = "http://projectstate.stub.melnelor.com/";

    private final HibernateDao baseDao;

    public ProjectStateWebService(HibernateDao baseDao) {
        this.baseDao = baseDao;
    }

    /** Records the call; answers "recorded <type> <projectid of the xml>". */
    @WebMethod(operationName = "recordProjectState")
    @WebResult(name = "return")
    public String recordProjectState(@WebParam(name = "type") String type, @WebParam(name = "xml") String xml) {
        Map<String, Object> args = new HashMap<>();
        args.put("type", type);
        args.put("xml", xml);
        baseDao.executeSql("instances", "insert into STUB_PROJECTSTATE (TYPE, XML, RECEIVED) values (:type, :xml, LOCALTIMESTAMP)", args);
        String projectId = null;
        try {
            projectId = xml == null ? null : DocumentHelper.parseText(xml).getRootElement().elementTextTrim("projectid");
        } catch (DocumentException e) {
            projectId = null;
        }
        return "recorded " + type + (projectId == null ? "" : " " + projectId);
    }
}
