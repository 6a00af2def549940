// Stand-in for the host platform's OutputParameter: a parameter that belongs to a business view (t_parameter row
// with c_bvid set; id "OutputParameter.<bvId>.<name>").
package com.freequery.metadata;

import com.freequery.repository.Parameter;

public class OutputParameter extends Parameter {

	private static final long serialVersionUID = 1L;
}
