/*
 * Builds XML views of a project's material tree and of file-search results, and copies stored
 * material files into a temp folder so they can be served. getXmlMaterialList resolves projects
 * through planningProjectService and passes each id to getMaterialXml, which nests category,
 * folder and file elements built by the assembler methods. queryXmlFileList reuses
 * assemblerMaterialFile for each paged search hit. The three download methods share one sequence:
 * load the MaterialFile by id, ensure a temp directory exists, stream the content into it through
 * materialInstanceService, then return either a site URL or the local path.
 */
package com.melnelor.pdt.planning.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.entity.instance.MaterialFileEntity;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.service.MaterialInstanceService;
import com.melnelor.pcc.approve.service.ProjectMaterialService;
import com.melnelor.pcc.approve.service.ProjectService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

/**
 * 规划业务 -> 获取办件材料
 */
@Service("planningMaterialService")
public class PlanningMaterialServiceImpl implements PlanningMaterialService {

    @Resource
    private HibernateDao baseDao;
    @Resource
    private ORUPAdapter orupAdapter;
    @Resource
    private ProjectMaterialService projectMaterialService;
    @Resource
    private PlanningProjectService planningProjectService;
    @Resource
    private MaterialInstanceService materialInstanceService;
    @Resource
    private ProjectService projectService;

    /**
     * A non-empty caseCode takes priority, and projectCode is then ignored; otherwise every
     * project listed for projectCode is added. A lookup that finds nothing leaves the root without
     * children, so the result is always an XML string with a root element.
     */
    @Override
    public String getXmlMaterialList(String projectCode, String caseCode) {
        Element root = DocumentHelper.createElement("root");
        Document doc = DocumentHelper.createDocument(root);
        if (!StringUtil.isEmpty(caseCode)) {
            Project project = planningProjectService.getProjectByCaseCode(caseCode);
            if (project == null) {
                Loggers.error("项目未找到[案卷编号:" + caseCode + "]");
            } else {
                Element ele_prj = getMaterialXml(project.getId());
                root.add(ele_prj);
            }
        } else {
            List<Project> projectList = planningProjectService.listProjectByProjectCode(projectCode);
            if (projectList == null) {
                Loggers.error("项目未找到[项目编号:" + projectCode + "]");
            } else {
                for (Project project : projectList) {
                    Element ele_prj = getMaterialXml(project.getId());
                    root.add(ele_prj);
                }
            }

        }
        return doc.asXML();
    }

    /**
     * Adds one substring match on fileName for each non-empty piece of keyStr split on a bar, so
     * "plan||map" yields two criteria. It then fetches one page of MaterialFileEntity rows through
     * baseDao and adds a file element for each row. keyStr, pageIndex and pageSize must be
     * non-null, because split and intValue are called on them directly.
     */
    @Override
    public String queryXmlFileList(String keyStr, Integer pageIndex, Integer pageSize) {
        Element root = DocumentHelper.createElement("root");
        Document doc = DocumentHelper.createDocument(root);

        ArrayList<Criterion> criterions = new ArrayList<Criterion>();
        // The bar is escaped because split takes a regular expression, in which an unescaped bar
        // means alternation.
        String keys[] = keyStr.split("\\|");
        for (String key : keys) {
            if (!StringUtil.isEmpty(key)) {
                criterions.add(Restrictions.like("fileName", key, MatchMode.ANYWHERE));
            }
        }

        List<MaterialFile> files = baseDao.criteria(MaterialFileEntity.class, criterions, pageIndex.intValue(), pageSize.intValue());
        if (files != null && files.size() > 0) {
            for (MaterialFile file : files) {
                root.add(assemblerMaterialFile(file));
            }
        }
        return doc.asXML();
    }

    /**
     * Writes the material into a temp folder under the caller-supplied basePath and returns a URL
     * under the sitehome.url property. With that property unset, the result is just the relative
     * "/temp/<guid>.<extension>". Throws BaseException when no file has this id.
     */
    @Override
    public String downloadMaterial2(Integer id, String basePath, UserDTO userDTO) throws Exception {

        MaterialFile file = (MaterialFile) this.baseDao.get(MaterialFileEntity.class, id);
        if (file == null) {
            throw new BaseException("材料[Id:" + id + "]未找到");
        }
        //文件临时保存路径
        if (basePath.indexOf("/") >= 0) {
            // The separator style follows basePath: "/srv/app" becomes "/srv/app/temp/", while a
            // path with no forward slash gets backslashes.
            basePath += "/temp/";
        } else {
            basePath += "\\temp\\";
        }
        File dirFile = new File(basePath);
        if (!dirFile.exists()) {
            // mkdir creates only the last directory level, so the parent of temp must already
            // exist.
            dirFile.mkdir();
        }
        // The temp file is named by guid and extension, so repeated calls for one material write
        // to the same file.
        basePath += file.getGuid() + "." + file.getExtension();
        File f = new File(basePath);
        //设置在虚拟机退出的时候自动删除
        f.deleteOnExit();
        // The file is registered for deletion at normal JVM exit before it is written.
        // Try-with-resources closes the stream even if download throws.
        try (FileOutputStream fos = new FileOutputStream(f)) {
            this.materialInstanceService.download(id, fos, userDTO);
        }
        //文件URL
        String url = GlobalProperties.getProperty("sitehome.url", "");
        return url + "/temp/" + file.getGuid() + "." + file.getExtension();
    }

    /**
     * Same flow as downloadMaterial2, but the temp folder is derived from the working directory:
     * its parent plus webapps/<appName>/temp. For example, user.dir "/opt/server/bin" with appName
     * "app" gives "/opt/server/webapps/app/temp/".
     */
    @Override
    public String downloadMaterial(Integer id, String appName, UserDTO userDTO) throws Exception {
        MaterialFile file = (MaterialFile) this.baseDao.get(MaterialFileEntity.class, id);
        if (file == null) {
            throw new BaseException("材料[Id:" + id + "]未找到");
        }
        String path = System.getProperty("user.dir");
        //文件临时保存路径
        if (path.indexOf("/") >= 0) {
            // Cutting at the last separator drops the final directory of user.dir, which assumes
            // the process runs one level below the folder that holds webapps.
            path = path.substring(0, path.lastIndexOf("/"));
            path += "/webapps/" + appName + "/temp/";
        } else {
            path = path.substring(0, path.lastIndexOf("\\"));
            path += "\\webapps\\" + appName + "\\temp\\";
        }
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        path += file.getGuid() + "." + file.getExtension();
        File f = new File(path);
        //设置在虚拟机退出的时候自动删除
        f.deleteOnExit();
        try (FileOutputStream fos = new FileOutputStream(f)) {
            Loggers.error("下载材料:id" + id + ",path:" + path);
            this.materialInstanceService.download(id, fos, userDTO);
            Loggers.error("下载材料:01");
        }
        //文件URL
        String url = GlobalProperties.getProperty("sitehome.url", "");
        return url + "/temp/" + file.getGuid() + "." + file.getExtension();
    }

    /**
     * Returns the local file path instead of a URL. If the temp file already exists, it is
     * returned at once without downloading again; otherwise the material is downloaded as in
     * downloadMaterial.
     */
    public String downloadMaterial2Service(Integer id, String appName, UserDTO userDTO) throws Exception {
        MaterialFile file = (MaterialFile) this.baseDao.get(MaterialFileEntity.class, id);
        if (file == null) {
            throw new BaseException("材料[Id:" + id + "]未找到");
        }
        String path = System.getProperty("user.dir");
        //文件临时保存路径
        if (path.indexOf("/") >= 0) {
            path = path.substring(0, path.lastIndexOf("/"));
            path += "/webapps/" + appName + "/temp/";
        } else {
            path = path.substring(0, path.lastIndexOf("\\"));
            path += "\\webapps\\" + appName + "\\temp\\";
        }
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        path += file.getGuid() + "." + file.getExtension();
        File f = new File(path);
        // Reuse depends on the guid-based name: an existing file with that name is treated as an
        // already downloaded copy of this material.
        if (f.exists()) {
            return path;
        }
        //设置在虚拟机退出的时候自动删除
        f.deleteOnExit();
        try (FileOutputStream fos = new FileOutputStream(f)) {
            this.materialInstanceService.download(id, fos, userDTO);
        }
        return path;
    }

    /**
     * Builds one project element whose name, businessId and caseCode come from the upper-case keys
     * of the project info map, each blanked when null. Each material category becomes a category
     * element holding its directory trees. A null info map returns the bare element without
     * attributes; an empty category list returns it with attributes but no children.
     */
    protected Element getMaterialXml(Integer projectId) {
        Element ele_prj = DocumentHelper.createElement("project");
        Map<String, Object> map_prj = projectService.getProjectInfoByProjectId(projectId);
        if (map_prj == null) {
            Loggers.error("项目未找到[案卷编号:" + projectId + "]");
            return ele_prj;
        }
        ele_prj.addAttribute("name", map_prj.get("PROJECTNAME") == null ? "" : map_prj.get("PROJECTNAME").toString());
        ele_prj.addAttribute("businessId", map_prj.get("BUSINESSID") == null ? "" : map_prj.get("BUSINESSID").toString());
        ele_prj.addAttribute("caseCode", map_prj.get("CASECODE") == null ? "" : map_prj.get("CASECODE").toString());
        ele_prj.addAttribute("isBranch", "true");

        List<MaterialCategoryInst> mcList = projectMaterialService.getCategoryInstList(projectId, null, "project", null);
        if (mcList == null || mcList.size() == 0) {
            return ele_prj;
        }
        for (MaterialCategoryInst mcInst : mcList) {
            Element ele_category = assemblerCategoryInst(mcInst);
            if (mcInst.getChildren() != null) {
                for (MaterialDirectoryInst dirInst : mcInst.getChildren()) {
                    ele_category.add(assemblerDirInst(dirInst));
                }
            }
            ele_prj.add(ele_category);
        }
        return ele_prj;
    }

    protected Element assemblerCategoryInst(MaterialCategoryInst categoryInst) {
        Element ele_category = DocumentHelper.createElement("category");
        ele_category.addAttribute("id", categoryInst.getId().toString());
        ele_category.addAttribute("name", categoryInst.getCategoryInstName());
        ele_category.addAttribute("isBranch", "true");
        return ele_category;
    }

    /**
     * Recurses into child directories before adding this folder's files, so subfolders always
     * precede file elements within a folder. Nesting depth follows the directory data.
     */
    protected Element assemblerDirInst(MaterialDirectoryInst dirInst) {
        Element ele_folder = DocumentHelper.createElement("folder");
        ele_folder.addAttribute("id", dirInst.getId().toString());
        ele_folder.addAttribute("name", dirInst.getDirectoryName());
        ele_folder.addAttribute("isBranch", "true");
        // 子文件夹
        if (dirInst.getChildren() != null && dirInst.getChildren().size() > 0) {
            for (MaterialDirectoryInst childDirInst : dirInst.getChildren()) {
                ele_folder.add(assemblerDirInst(childDirInst));
            }
        }
        // 文件
        if (dirInst.getMaterialFiles() != null && dirInst.getMaterialFiles().size() > 0) {
            for (MaterialFile materialFile : dirInst.getMaterialFiles()) {
                ele_folder.add(assemblerMaterialFile(materialFile));
            }
        }
        return ele_folder;
    }

    /**
     * Leaf element: isBranch is "false" here, while project, category and folder elements carry
     * "true", which separates files from containers. type is fixed to "project" for every file.
     */
    protected Element assemblerMaterialFile(MaterialFile materialFile) {
        Element ele_file = DocumentHelper.createElement("file");

        ele_file.addAttribute("id", materialFile.getId().toString());
        ele_file.addAttribute("name", materialFile.getFileName());
        ele_file.addAttribute("type", "project");// 项目材料
        ele_file.addAttribute("extension", materialFile.getExtension());
        ele_file.addAttribute("fullpath", materialFile.getFullPath());
        ele_file.addAttribute("isBranch", "false");    // 文件

        return ele_file;
    }

}
