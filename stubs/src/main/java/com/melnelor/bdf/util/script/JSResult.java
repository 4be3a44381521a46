/* Stand-in for the platform's bdf JSResult: the object a script writes its answer to (bound as "Result"). */
package com.melnelor.bdf.util.script;

public class JSResult {

    public static final String PARAMETER_NAME = "Result";

    public String message;
}
