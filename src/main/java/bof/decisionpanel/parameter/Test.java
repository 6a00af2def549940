/*
 * Prints the first dot's index in a sample id, then the id after it: 12, then adfjk.erqe.werw.
 */
package bof.decisionpanel.parameter;

public class Test {

	public static void main(String[] args) {
		String pid = "MetricReport.adfjk.erqe.werw";
		if (pid.indexOf("MetricReport") != -1){
			System.out.println(pid.indexOf("."));
			pid = pid.substring(pid.indexOf(".") + 1);
		}
		System.out.println(pid);

	}

}
