package com.alvoria.crazystar.common;

public class CGEnvironment {
	// {ENV} is replaced by init()
	public static String API_PREFIX = "http://api.guesspic{ENV}.example";
	
	
	public static void init(String env){
		API_PREFIX = API_PREFIX.replace("{ENV}", env);
	}
	
}
