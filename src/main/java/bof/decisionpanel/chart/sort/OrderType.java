package bof.decisionpanel.chart.sort;

/**
 * 排序类型
 */
public enum OrderType {
	/**
	 * 升序排序
	 */
	ASC,
	/**
	 * 降序排序
	 */
	DESC
}
