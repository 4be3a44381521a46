/* Stand-in for the platform's PrivilegeDescriptorContainerDTO (the privileges of one type and resource prefix,
   filtered in memory by resource, role and state). */
package com.melnelor.dcc.setting.dto;

import java.util.List;
import java.util.stream.Collectors;

public class PrivilegeDescriptorContainerDTO {

    private final List<PrivilegeDescriptorDTO> privilegeDescriptors;

    public PrivilegeDescriptorContainerDTO(List<PrivilegeDescriptorDTO> privilegeDescriptors) {
        this.privilegeDescriptors = privilegeDescriptors;
    }

    /** The descriptors whose resource id, role and state are in the given lists; a null list does not filter. */
    public List<PrivilegeDescriptorDTO> getPrivilegeDescriptors(List<String> resources, List<Integer> roles, List<String> states) {
        return privilegeDescriptors.stream()
                .filter(pd -> in(resources, pd.getResourceid()) && in(roles, pd.getRole()) && in(states, pd.getState()))
                .collect(Collectors.toList());
    }

    private static boolean in(List<?> list, Object value) {
        return list == null || (value != null && list.contains(value));
    }
}
