package example;

import Manager.reports.beanAgentGlobalInfo;
import Manager.reports.beanAgentGlobalInfoReport;

/**
 * Plays the page's part: builds one agent's global report for the agent, type and dates given on
 * the command line and prints it through the bean's own getters. The data source comes from the
 * simple-jndi configuration on the test classpath.
 */
public class AgentGlobalInfoExample {
	public static void main(String[] args) {
		if (args.length != 4) {
			System.err.println("usage: AgentGlobalInfoExample <agent login> <Daily|Monthly|Yearly> <start> <end>");
			System.exit(2);
		}
		beanAgentGlobalInfoReport report = new beanAgentGlobalInfoReport();
		String status = report.buildAgentGlobalInfosForPeriod(args[0], args[1], args[2], args[3]);
		beanAgentGlobalInfo info = report.globalInfo;
		System.out.println("status            " + status);
		System.out.println("agent             " + report.getAgentFullName(args[0]));
		System.out.println("first login       " + report.getfirstLoginTime());
		System.out.println("last logout       " + report.getLastLogoutTime());
		System.out.println("login time        " + info.buildReadableTime(info.totalLoginTime));
		System.out.println("inbound calls     " + info.n_Inbound + ", avg talk " + info.getAvgTalktimeInbound() + ", " + info.getPercentInboundTime() + " of login");
		System.out.println("outbound calls    " + info.n_Outbound + ", avg talk " + info.getAvgTalktimeOutbound() + ", " + info.getPercentOutboundTime() + " of login");
		System.out.println("not ready         " + info.getPercentNotReadyTime());
		System.out.println("productivity      " + info.getProductivityRatio());
		System.out.println("scheduled         " + info.getScheduled());
		System.out.println("adherence         " + info.getAdherence());
		for (int i = 0; i + 3 < info.NRR_vector.size(); i += 4)
			System.out.println("reason            " + info.NRR_vector.get(i) + ": " + info.NRR_vector.get(i + 1) + " times, "
					+ info.NRR_vector.get(i + 2) + ", " + info.NRR_vector.get(i + 3));
	}
}
