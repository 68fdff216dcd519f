/*
 * Calls the formatting and ratio getters of the row beans directly on hand-set field values, with
 * no database. Expected percentages and decimals are the exact arithmetic results, cut rather than
 * rounded to two places.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.LongFunction;
import org.junit.jupiter.api.Test;

/** The row beans' time, percent and average formatting that every report prints through. */
class RowFormattingTest {
	@Test
	void readableTimesAcrossRowBeans() {
		// Every row bean exposes the same seconds-to-text method, so one loop checks them all.
		LongFunction<?>[] formatters = { new beanAgentDetails()::buildReadableTime, new beanAgentGlobalInfo()::buildReadableTime,
				new beanAgentLoginInfo()::buildReadableTime, new beanAgentPerfByLeaderDetails()::buildReadableTime,
				new beanAgentPerformanceDetails()::buildReadableTime, new beanCallDetails()::buildReadableTime,
				new beanCallReportDetails()::buildReadableTime, new beanCallingListDetails()::buildReadableTime,
				new beanConversationDetails()::buildReadableTime, new beanListenDetails()::buildReadableTime,
				new beanQueueDetails()::buildReadableTime, new beanQueueRac()::buildReadableTime };
		for (LongFunction<?> f : formatters) {
			assertEquals("01:02:05", f.apply(3725));
			assertEquals("10:10:10", f.apply(36610));
			// 360059 s is 100 h 0 min 59 s: hours neither wrap at 24 nor stop at two digits.
			assertEquals("100:00:59", f.apply(360059));
			assertEquals("00:00:00", f.apply(0));
			// Negative durations print as zero.
			assertEquals("00:00:00", f.apply(-5));
		}
	}

	@Test
	void decimalsAreCutNotRounded() {
		beanQueueDetails q = new beanQueueDetails();
		assertEquals("66.66", q.formatDecimalDouble(66.6666, 2));
		assertEquals("5.00", q.formatDecimalDouble(5.0, 2));
		assertEquals("0.12", new beanCallDetails().formatDecimalDouble(0.129, 2));
		// No thousands separators appear, and a trailing zero pads the result to two places.
		assertEquals("12345678.90", new beanCallDetails().formatDecimalDouble(12345678.9, 2));
		assertEquals("0.00", new beanCallDetails().formatDecimalDouble(0.0004, 2));
		assertEquals("3.45", new beanAgentPerformanceDetails().formatNumberToStringValue(3.456));
		assertEquals("2.50", new beanAgentPerformanceDetails().formatNumberToStringValue(2.5));

		q.NbEntered = 3;
		q.NbDistributed = 2;
		q.NbAbandonned = 1;
		assertEquals("66.66%", q.getPercentNbDistributed());
		assertEquals("33.33%", q.getPercentNbAbandonned());
		q.NbEntered = 0;
		assertEquals("0.00%", q.getPercentNbDistributed());

		// 10 s of hold over a month of group login time
		beanAgentGlobalInfo g = new beanAgentGlobalInfo();
		g.totalLoginTime = 2000000;
		g.totalHoldTime = 10;
		// 10 / 2,000,000 is 0.0005%, which truncation shows as 0.00%.
		assertEquals("0.00%", g.getPercentHoldTime());
	}

	@Test
	void ratiosAndAveragesGuardTheirDenominators() {
		beanAgentDetails d = new beanAgentDetails();
		// Before any field is set, the ratio prints with two leading zeros and the average as zero
		// time, with no division by zero.
		assertEquals("00.00%", d.getProductivityRatio());
		assertEquals("00:00:00", d.getAvgHandlingTime());
		d.totalLoginTime = 3600;
		d.totalTalkTimeInbound = 900;
		d.totalWrapUpTime = 600;
		d.totalNotReadyTime = 900;
		d.n_Inbound = 4;
		assertEquals("58.33%", d.getProductivityRatio());
		// (900 talk + 600 wrap-up) / 3600 login is 41.666...%, cut to 41.66; with 1575 s of
		// wrap-up, 2475 / 3600 is exactly 68.75%.
		assertEquals("41.66%", d.getAgentBusyFactor());
		d.totalWrapUpTime = 1575;
		assertEquals("68.75%", d.getAgentBusyFactor());
		d.totalWrapUpTime = 600;
		// (900 + 600) / 4 inbound calls is 375 s, or 00:06:15.
		assertEquals("00:06:15", d.getAvgHandlingTime());
		d.totalNotReadyTime = 9000;
		assertEquals("0.00%", d.getProductivityRatio());
		d.Scheduled = 2880;
		// (3600 − 2880) / 2880 is 25% above schedule; this getter puts a space before the percent
		// sign.
		assertEquals("25.00 %", d.getPercentActualScheduledLogin());
		d.totalLoginTime = 200000;
		d.totalTalkTimeInbound = 1;
		d.totalWrapUpTime = 0;
		assertEquals("0.00%", d.getAgentBusyFactor());

		beanAgentGlobalInfo g = new beanAgentGlobalInfo();
		assertEquals("0.00%", g.getPercentInboundTime());
		assertEquals("0.00 %", g.getAdherence());
		g.totalLoginTime = 7200;
		g.n_Inbound = 6;
		g.n_Outbound = 4;
		g.Scheduled = 8000;
		// 10 calls over 7200 s, which is two hours, gives 5.00.
		assertEquals("5.00", g.getCallPerHour());
		// (7200 − 8000) / 8000 is −10%.
		assertEquals("-10.00 %", g.getPercentActualScheduledLogin());
		g.totalLoginTime = 1800;
		assertEquals("10.00", g.getCallPerHour());

		beanCallReportDetails c = new beanCallReportDetails();
		assertEquals("00.00%", c.getSVL());
		c.offered = 8;
		c.handled = 6;
		c.totalTalkTime = 125;
		c.totalWrapUpTime = 30;
		c.totalHoldTime = 5;
		assertEquals("75.00%", c.getSVL());
		// 6 handled out of 8 offered is 75%; (125 + 30 + 5) / 6 handled is 26.67 s, shown as
		// 00:00:26.
		assertEquals("00:00:26", c.getAvgHandlingTime());
	}
}
