/*
 * Exposes REST endpoints that record operations on a certificate (extend, cancel, hand over,
 * print) and query its operation and hand-over history. Each handler resolves the acting user,
 * passes the request values to CertificateService, converts the returned entity or list with
 * CertificateDTOConverter and wraps it with the inherited success helper into the response string.
 * The hand-over endpoint also looks up the issuing user through ORUPAdapter by name and falls back
 * to the logged-in user. Name and operation-type parameters are run through URLDecoder as UTF-8
 * before use.
 */
package com.melnelor.pdt.planning.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pdt.planning.dto.CertificateDTOConverter;
import com.melnelor.pdt.planning.dto.CertificateLogDTO;
import com.melnelor.pdt.planning.dto.CertificateReceiverDTO;
import com.melnelor.pdt.planning.entity.instance.CertificateLog;
import com.melnelor.pdt.planning.entity.instance.CertificateReceiver;
import com.melnelor.pdt.planning.service.CertificateService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 证书管理
 */
@Api(tags = "PDT-证书管理")
@RestController
@RequestMapping("pdt/planning/v1")
public class CertificateController extends LoggedinController {
    /**
     * Does all persistence and business rules for every endpoint here; the controller only adapts
     * parameters and converts results.
     */
    @Resource
    private CertificateService certificateService;
    /**
     * Used only by receiveCertificate, to map the issuer name sent by the client to a user record.
     */
    @Resource
    private ORUPAdapter  orupAdapter;
    /**
     * 证书延期
     * @param certificateId 证书编号Id
     * @param delayDate 延期日期
     * @param guid 标识符
     * @param delayReason 延期原因
     */
    @ResponseBody
    @ApiOperation(value = "延期：证书延期",notes = "证书延期",response = CertificateLogDTO.class)
    @RequestMapping(value = "certificate/{certificateId}/delay",method =  RequestMethod.POST)
    public String delayCertificate(
            @ApiParam(value = "证书编号Id",required = true)@PathVariable(required = true)  Integer certificateId,
            @ApiParam(value = "延期日期",required = true)@RequestParam(required = true)  Date delayDate,
            @ApiParam(value = "标识符",required = true)@RequestParam(required = true)  String guid,
            @ApiParam(value = "延期原因",required = false)@RequestBody(required = false)  String delayReason,
            HttpServletRequest request, HttpServletResponse response){
        // The logged-in user is resolved from the request and handed to the service as the
        // operator of the extension.
        UserDTO userDTO = this.getUser(request);
        CertificateLog log = certificateService.delayCertificate(certificateId,delayDate,guid,delayReason,userDTO);
        // The log entry the service returns is converted to a CertificateLogDTO, matching the
        // response type declared on the Swagger annotation.
        return success(CertificateDTOConverter.toDTO(log));
    }

    /**
     * 证书注销
     * @param certificateId 证书编号Id
     * @param guid 标识符
     * @param blankOutReason 注销原因
     */
    @ResponseBody
    @ApiOperation(value = "注销：证书注销",notes = "证书注销",response = CertificateLogDTO.class)
    @RequestMapping(value = "certificate/{certificateId}/blankOut",method =  RequestMethod.POST)
    public String blankOutCertificate(
            @ApiParam(value = "证书编号Id",required = true)@PathVariable(required = true)  Integer certificateId,
            @ApiParam(value = "标识符",required = true)@RequestParam(required = true)  String guid,
            @ApiParam(value = "注销原因",required = false)@RequestBody(required = false)  String blankOutReason,
            HttpServletRequest request, HttpServletResponse response){
        UserDTO userDTO = this.getUser(request);
        // Same flow as delayCertificate, minus the date: the reason comes from the optional
        // request body, so it may be null when no body is sent.
        CertificateLog certificateLog = certificateService.blankOutCertificate(certificateId, guid, blankOutReason, userDTO);
        return success(CertificateDTOConverter.toDTO(certificateLog));
    }
    /**
     * 证书领取
     * @param certificateId 证书编号Id
     * @param certificateNumber 证号
     * @param receiveUserName 领取人名称
     * @param telephone 领取人联系电话
     * @param idNumber 领取人身份证号
     * @param receiveTime 领取时间
     * @param sendUserName 发放人
     * @param receiveReason 领取原因
     */
    @ResponseBody
    @ApiOperation(value = "领取：证书领取",notes = "证书领取",response = CertificateReceiverDTO.class)
    @RequestMapping(value = "certificate/{certificateId}/receive",method =  RequestMethod.POST)
    public String receiveCertificate(
            @ApiParam(value = "证书编号Id",required = true)@PathVariable(required = true)  Integer certificateId,
            @ApiParam(value = "证号",required = false)@RequestParam(required = false) String certificateNumber,
            @ApiParam(value = "领取人名称",required = false)@RequestParam(required = false)  String receiveUserName,
            @ApiParam(value = "领取人联系电话",required = false)@RequestParam(required = false)  String telephone,
            @ApiParam(value = "领取人身份证号",required = false)@RequestParam(required = false)  String idNumber,
            @ApiParam(value = "领取时间",required = false)@RequestParam(required = false)  Date receiveTime,
            @ApiParam(value = "发放人",required = false)@RequestParam(required = false)  String sendUserName,
            @ApiParam(value = "领取原因",required = false)@RequestBody(required = false)  String receiveReason,
            HttpServletRequest request, HttpServletResponse response){
        // Both names go through URLDecoder as UTF-8; for example "a%20b" or "a+b" becomes "a b".
        try{
            // A missing name becomes an empty string rather than null, so the service and the
            // adapter lookup below always receive a non-null value. Only
            // UnsupportedEncodingException is caught; an IllegalArgumentException from a malformed
            // escape such as a lone "%" propagates out of the method.
            receiveUserName=receiveUserName==null?"":URLDecoder.decode(receiveUserName, "UTF-8");
            sendUserName=sendUserName==null?"":URLDecoder.decode(sendUserName, "UTF-8");
        }catch (UnsupportedEncodingException e){
            // If the exception is raised on the first decode, receiveUserName keeps its raw value
            // and sendUserName is never normalised, so it may still be null at the adapter lookup.
            e.printStackTrace();
        }
        //取证件发放人的用户，取不到时使用当前登录用户
        UserDTO userDTO = orupAdapter.getUser(sendUserName);
        // The issuer found by name becomes the operator passed to the service; only a null lookup
        // result falls back to the user logged in on this request.
        userDTO = userDTO==null?this.getUser(request):userDTO;
        // receiveTime, telephone and idNumber reach the service exactly as bound and may each be
        // null, since none is required.
        CertificateReceiver certificateReceiver = certificateService.receiveCertificate(certificateId,certificateNumber,receiveUserName,telephone,idNumber,receiveTime,receiveReason,userDTO);
        return success(CertificateDTOConverter.toDTO(certificateReceiver));
    }
    /**
     * 证书打印
     *
     * @param certificateId 证书编号Id
     * @param printReason   打印原因
     */
    @ResponseBody
    @ApiOperation(value = "打印：证书打印", notes = "证书打印", response = CertificateLogDTO.class)
    @RequestMapping(value = "certificate/{certificateId}/print", method = RequestMethod.POST)
    public String printCertificate(
            @ApiParam(value = "证书编号Id", required = true) @PathVariable(required = true) Integer certificateId,
            @ApiParam(value = "打印原因", required = false) @RequestBody(required = false) String printReason,
            HttpServletRequest request, HttpServletResponse response) {
        // Unlike the other write endpoints, no guid is taken here; only the id, the optional body
        // reason and the current user reach the service.
        CertificateLog certificateLog = certificateService.printCertificate(certificateId, printReason, this.getUser(request));
        return success(CertificateDTOConverter.toDTO(certificateLog));
    }
    /**
     * 获取：证书操作记录
     *
     * @param certificateId 证书编号Id
     * @param optType       操作类型：注销,领取,发放,打印,延期
     */
    @ResponseBody
    @ApiOperation(value = "获取：证书操作记录", notes = "获取证书操作记录", response = CertificateLogDTO.class)
    @RequestMapping(value = "certificate/log", method = RequestMethod.GET)
    public String getCertificateLogList(
            @ApiParam(value = "证书编号Id", required = true) @RequestParam(required = true) Integer certificateId,
            @ApiParam(value = "操作类型：注销,领取,发放,打印,延期", required = false) @RequestParam(required = false) String[] optType,
            HttpServletRequest request, HttpServletResponse response) {
        // A null array, meaning no optType parameter was sent, skips decoding and is passed to the
        // service as null. An empty array loops zero times.
        if(optType!=null){
            for(int i=0;i<optType.length;i++){
                try{
                    // Elements are decoded in place, so the service receives this same array
                    // holding the decoded values.
                    optType[i]=URLDecoder.decode(optType[i], "UTF-8");
                }catch (UnsupportedEncodingException e){
                    // On this exception the element keeps its undecoded value and the loop
                    // continues with the next one.
                    e.printStackTrace();
                }
            }
        }
        // The optType values are passed as given; which operation names the service matches is
        // decided there.
        List<CertificateLog> certificateLogList = certificateService.getCertificateLogList(certificateId, optType);
        return success(CertificateDTOConverter.toDTO(certificateLogList));
    }
    /**
     * 获取：证书领取详情列表
     *
     * @param certificateId     证书编号Id
     * @param certificateLogId  证书操作日志Id
     * @param certificateNumber 证书编号
     */
    @ResponseBody
    @ApiOperation(value = "获取：证书领取详情列表", notes = "获取证书操作记录", response = CertificateReceiverDTO.class)
    @RequestMapping(value = "certificate/receive/log", method = RequestMethod.GET)
    public String getCertificateReceiverList(
            @ApiParam(value = "证书编号Id", required = true) @RequestParam(required = true) Integer certificateId,
            @ApiParam(value = "证书操作日志Id", required = false) @RequestParam(required = false) Integer certificateLogId,
            @ApiParam(value = "证书编号", required = false) @RequestParam(required = false) String certificateNumber,
            HttpServletRequest request, HttpServletResponse response) {
        // The service takes the log id first and the certificate id second, the reverse of this
        // method's parameter order, so keep that order if either signature changes.
        List<CertificateReceiver> certificateReceiverList = certificateService.getCertificateReceiverList(certificateLogId,certificateId, certificateNumber);
        // The list overload of toDTO converts the receiver entities for the response.
        return success(CertificateDTOConverter.toDTO(certificateReceiverList));
    }
}
