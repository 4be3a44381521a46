-- Stand-in for the platform's environment variables (SettingPubService.getEnvVariableValue); VALUE is quoted: a keyword in H2.
CREATE TABLE IF NOT EXISTS DCC_ENVVARIABLE (ID INTEGER PRIMARY KEY, NAME VARCHAR(200), "VALUE" VARCHAR(4000));
