/*
 * Seeds people, groups and conversation rows, then pages and filters them through
 * beanConversationRecord by group list, agent, flag, sales and phone pattern, and reads listen
 * history through beanListenRecord by date, IP and user list. Multi-valued selectors are
 * "AllGroups/" or "AllUsers/" followed by names or ids joined with "!". Each call refills
 * m_vAllDetails, which the assertions then read.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** Conversation records and their listen history. */
class RecordsTest extends DbTest {
	/**
	 * Sorted so that the assertions hold whatever order the query returns its rows in.
	 */
	static List<String> phones(Vector rows) {
		List<String> phones = new ArrayList<>();
		for (Object o : rows)
			phones.add(((beanConversationDetails) o).phoneNumber);
		Collections.sort(phones);
		return phones;
	}

	/**
	 * On 5 January, a100 has three live North rows; the 09:45 row is marked deleted and the 8
	 * January row lies outside the tested dates. b200 has one row with no group, and c300 sits in
	 * East.
	 */
	void seedConversations() throws Exception {
		exec("INSERT INTO cfg_agent_group VALUES (5, 'North', 1, 0), (6, 'South', 1, 0), (7, 'East', 1, 0)",
				"INSERT INTO cfg_person VALUES (1, 'a100', 'Ann', 'Smith', 5), (2, 'b200', 'Bob', 'Jones', 6), (3, 'c300', 'Cy', 'Other', 7)",
				"INSERT INTO qms_agent_conversation (EVENT_TIME, AGT_ID, GRP_DBID, PHONE_NUMBER, NUM_SALES, FLAG, FILENAME, DELETED) VALUES"
						+ " ('2026-01-05 09:00:00', 'a100', 5, '5551111', 1, 1, 'r1.wav', 0), ('2026-01-05 09:10:00', 'a100', 5, '5552222', 0, 0, NULL, 0),"
						+ " ('2026-01-05 09:20:00', 'a100', 5, '5553333', 1, 0, 'r3.wav', 0), ('2026-01-05 09:30:00', 'b200', 6, '5551112', 0, 1, 'r4.wav', 0),"
						+ " ('2026-01-05 09:40:00', 'c300', 7, '5554444', 0, 0, 'r5.wav', 0), ('2026-01-05 09:45:00', 'a100', 5, '5555555', 0, 0, 'r6.wav', 1),"
						+ " ('2026-01-05 09:50:00', 'b200', NULL, '5559999', 0, 1, 'r7.wav', 0), ('2026-01-08 09:00:00', 'a100', 5, '5556666', 0, 0, 'r8.wav', 0)");
	}

	@Test
	void conversationPagesForGroups() throws Exception {
		seedConversations();
		beanConversationRecord bean = new beanConversationRecord();
		// Page size "2", page 1: numberOfRecords is the full count of 3, and the page holds the
		// first 2.
		assertEquals("succes", bean.getConversationRecordsForGroup("North", "2026-01-05", "2026-01-05", "", "", "", "0", "0", "2", "u", 1));
		assertEquals(3, bean.numberOfRecords);
		assertEquals(2, bean.m_vAllDetails.size());
		beanConversationDetails first = (beanConversationDetails) bean.m_vAllDetails.get(0);
		assertEquals("a100", first.agt_id);
		assertEquals("Smith", first.last_name);
		assertEquals("5", first.grp_dbid);
		assertEquals("succes", bean.getConversationRecordsForGroup("North", "2026-01-05", "2026-01-05", "", "", "", "0", "0", "2", "u", 2));
		assertEquals(1, bean.m_vAllDetails.size());

		bean = new beanConversationRecord();
		assertEquals("succes", bean.getConversationRecordsForGroup("AllGroups/North!South", "2026-01-05", "2026-01-05", "", "", "", "0", "0", "10", "u", 1));
		// North's three rows plus b200's 5551112; the row with a NULL group matches neither name.
		assertEquals(4, bean.numberOfRecords);
		assertEquals(List.of("5551111", "5551112", "5552222", "5553333"), phones(bean.m_vAllDetails));
	}

	@Test
	void conversationsForAgentFilteredByFlagSalesAndPhone() throws Exception {
		seedConversations();
		beanConversationRecord bean = new beanConversationRecord();
		// Empty dates apply no date filter; flag "1" keeps the flagged rows of South's agents,
		// including b200's row whose own group is NULL and comes back as an empty string.
		assertEquals("succes", bean.getConversationRecordsForAgent("AllAgents", "South", "", "", "1", "", "", "0", "0"));
		assertEquals(List.of("5551112", "5559999"), phones(bean.m_vAllDetails));
		assertEquals("", ((beanConversationDetails) bean.m_vAllDetails.get(1)).grp_dbid);

		// Flag "2" keeps unflagged rows; the deleted 09:45 row and the 8 January row stay out, and
		// a NULL file name reads as "".
		assertEquals("succes", bean.getConversationRecordsForAgent("a100", "North", "2026-01-05", "2026-01-05", "2", "", "", "0", "0"));
		assertEquals(List.of("5552222", "5553333"), phones(bean.m_vAllDetails));
		assertEquals("", ((beanConversationDetails) bean.m_vAllDetails.get(0)).file);
		// Setting the eighth argument to "1" drops 5552222, the only one of the two with no sales.
		assertEquals("succes", bean.getConversationRecordsForAgent("a100", "North", "2026-01-05", "2026-01-05", "2", "", "", "1", "0"));
		assertEquals(List.of("5553333"), phones(bean.m_vAllDetails));
		// The trailing % matches any remaining digits.
		assertEquals("succes", bean.getConversationRecordsForAgent("a100", "AllGroups/North!East", "", "", "", "5552%", "", "0", "0"));
		assertEquals(List.of("5552222"), phones(bean.m_vAllDetails));
	}

	@Test
	void listenHistoryByUserListAndIp() throws Exception {
		exec("INSERT INTO cfg_user VALUES (1, 'alice'), (2, 'bob'), (3, 'carol')",
				"INSERT INTO qms_listen_history (EVENT_TIME, REC_DBID, `USER`, IP, FILENAME) VALUES ('2026-01-05 09:00:00', 10, 1, '10.0.0.5', 'f1.wav'),"
						+ " ('2026-01-05 09:10:00', 11, 2, '10.0.0.6', NULL), ('2026-01-05 09:20:00', 12, 3, '10.0.0.5', 'f3.wav'),"
						+ " ('2026-01-07 09:00:00', 13, 1, '10.0.0.5', 'f4.wav')");
		beanListenRecord bean = new beanListenRecord();
		// User "1" alone selects alice's listen on 5 January; her 7 January listen falls outside
		// the dates.
		assertEquals("succes", bean.getListenRecordsHistory("2026-01-05", "2026-01-05", "", "1"));
		assertEquals(1, bean.m_vAllDetails.size());
		beanListenDetails alice = (beanListenDetails) bean.m_vAllDetails.get(0);
		assertEquals("alice", alice.user);
		assertEquals("f1.wav", alice.file);
		assertEquals("10", alice.record_id);
		assertEquals("2026-01-05 09:00:00", alice.listenTime);

		assertEquals("succes", bean.getListenRecordsHistory("2026-01-05", "2026-01-05", "", "AllUsers/1!2"));
		assertEquals(2, bean.m_vAllDetails.size());
		assertEquals("bob", ((beanListenDetails) bean.m_vAllDetails.get(1)).user);
		assertEquals("", ((beanListenDetails) bean.m_vAllDetails.get(1)).file);

		assertEquals("succes", bean.getListenRecordsHistory("", "", "10.0.0.5", "AllUsers/1!2!3"));
		assertEquals(3, bean.m_vAllDetails.size());
		assertEquals("carol", ((beanListenDetails) bean.m_vAllDetails.get(1)).user);
	}
}
