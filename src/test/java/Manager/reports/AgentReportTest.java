package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AgentReportTest extends DbTest {
	@Test
	void fullNameIsLastCommaFirst() throws Exception {
		exec("INSERT INTO cfg_person VALUES (1, 'a100', 'Ann', 'Smith', 5)");
		beanAgentReport bean = new beanAgentReport();
		assertEquals("Smith, Ann", bean.getAgentFullName("a100"));
		assertEquals("", bean.getAgentFullName("nobody"));
	}
}
