/*
 * Response whose body lists reason entries, each a display name paired with a deal type.
 */
package com.oblaria.module.bean;

import java.io.Serializable;
import java.util.List;

public class ReasonBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public ResponseBody responseBody;

	public class ResponseBody implements Serializable {
		public List<reason> list;
	}

	/**
	 * Non-static, so a new instance needs an enclosing ReasonBean.
	 */
	public class reason implements Serializable {
		public String name;
		public String dealType;
	}

}
