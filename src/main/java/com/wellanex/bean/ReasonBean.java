/*
 * Response bean whose body lists reasons, each pairing a dealType with a name.
 */
package com.wellanex.bean;

import java.util.List;

public class ReasonBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public ResponseBody responseBody;
	
	public class ResponseBody {
		public List<reason> list;
	}
	
	public class reason{
		public String dealType;
		public String name;
	}
}
