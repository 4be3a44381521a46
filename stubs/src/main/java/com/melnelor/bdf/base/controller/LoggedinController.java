/* Stand-in for the platform's bdf LoggedinController, the base of the module's controllers. Sign-in stand-in: the
   signed-in user is the one whose login name the request header "loginName" carries. Also the host's web glue:
   java.util.Date request values (yyyy-MM-dd[ HH:mm:ss]) and fail(message) for a BaseException. */
package com.melnelor.bdf.base.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.beans.PropertyEditorSupport;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ResponseBody;

public class LoggedinController {

    @Autowired
    private ORUPAdapter loginAdapter;
    @Autowired
    private ObjectMapper objectMapper;

    public UserDTO getUser(HttpServletRequest request) {
        String loginName = request.getHeader("loginName");
        return StringUtil.isEmpty(loginName) ? null : loginAdapter.getUser(loginName);
    }

    public String success(Object data) {
        return toJson(new Result(true, data, null));
    }

    public String fail(String message) {
        return toJson(new Result(false, null, message));
    }

    @InitBinder
    public void initDateBinder(WebDataBinder binder) {
        binder.registerCustomEditor(Date.class, new PropertyEditorSupport() {
            @Override
            public void setAsText(String text) {
                Date date = Parse.getDate(text, null);
                if (date == null && !StringUtil.isEmpty(text)) {
                    throw new IllegalArgumentException("日期格式应为 yyyy-MM-dd[ HH:mm:ss]: " + text);
                }
                setValue(date);
            }
        });
    }

    @ResponseBody
    @ExceptionHandler(BaseException.class)
    public String handleBaseException(BaseException e) {
        return fail(e.getMessage());
    }

    private String toJson(Result result) {
        try {
            return objectMapper.writeValueAsString(result);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
}
