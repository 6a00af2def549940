package bof.decisionpanel.chart;

/**
 * The trailing numbers are 1-based, while ordinal() is 0-based: Pie_Chart has ordinal 0.
 * Reordering the constants changes every ordinal.
 */
public enum ChartType {

	
	Pie_Chart,	//1
	Doughnut_Chart,	//2
	Funnel_Chart,	//3
	Pyramid_Chart,	//4
	Waterfall_Chart,	//5
	Column_Chart,	//6	柱形
	Bar_Chart,	//7		条形
	Line_Chart,	//8		折线
	Area_Chart,	//9		面积
	Combination_Chart,	//10		组合
	DualYCombination_Chart,	//11		组合双轴
	Scatter_Chart,	//12		散点
	Bubble_Chart,	//13		气泡
	Angular_Chart,	//14		角度表
	Thermometer_Chart,	//15		温度表
	Cylinder_Chart,	//16		圆柱体
	Radar_Chart,	//17	雷达图
	Map_Chart//18		地图
	
}
