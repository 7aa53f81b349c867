package com.alvoria.crazystar.common;

public class Environment {
	// {ENV} is replaced by init()
	public static String API_PREFIX = "http://guesspic{ENV}.example:8080";
	
	
	public static void init(String env){
		API_PREFIX = API_PREFIX.replace("{ENV}", env);
	}
	
}
