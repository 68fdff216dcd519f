/*
 * Seeds two agent groups, two rows of activity codes and dated hour entries, then checks that
 * getCampaignHoursInfo sums hours per activity code for one named group within a date range, and
 * returns one row per group when the group name is empty.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

class CampaignReportTest extends DbTest {
	@Test
	void hoursPerActivityCodeForOneGroupAndForAll() throws Exception {
		exec("INSERT INTO cfg_agent_group VALUES (5, 'Sales', 1, 0), (6, 'Support', 2, 0)",
				"INSERT INTO wfm_mop VALUES (1, 'TR', 'IN', 'PR', 'CT'), (2, 'TR2', 'IN2', 'PR2', 'CT2')",
				"INSERT INTO wfm_ceridian_report VALUES ('TR', '2026-01-05', 2.5), ('PR', '2026-01-05', 8), ('PR', '2026-01-06 12:00:00', 4),"
						+ " ('PR', '2026-02-01', 100), ('PR2', '2026-01-05', 3)");
		beanCampaignReport bean = new beanCampaignReport();
		Vector hours = bean.getCampaignHoursInfo("Sales", "2026-01-05", "2026-01-06");
		assertEquals(1, hours.size());
		beanCampaignReport.activity_hours sales = (beanCampaignReport.activity_hours) hours.get(0);
		assertEquals("Sales", sales.agent_group_name);
		assertEquals(2.5f, sales.training_hours);
		assertEquals(0f, sales.integration_hours);
		// 12 is the 8 of the start date plus the 4 logged at noon on the end date, so the whole
		// end day counts, while the 100 hours of February stay outside the range.
		assertEquals(12f, sales.production_hours);
		assertEquals(0f, sales.cont_training_hours);

		hours = bean.getCampaignHoursInfo("", "2026-01-05", "2026-01-06");
		assertEquals(2, hours.size());
		for (Object o : hours) {
			beanCampaignReport.activity_hours h = (beanCampaignReport.activity_hours) o;
			assertEquals(h.agent_group_name.equals("Sales") ? 12f : 3f, h.production_hours);
		}
	}
}
