/* Stand-in for the platform's ProjectDTO (here only named as a response type in API documentation). */
package com.melnelor.pcc.approve.dto;

public class ProjectDTO {
}
