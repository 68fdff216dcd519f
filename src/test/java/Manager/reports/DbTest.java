package Manager.reports;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Creates the reports database if absent, loads the schema once, and empties every table before
 * each test; the beans reach the same database through simple-jndi (src/test/resources).
 */
public abstract class DbTest {
	static final String URL = "jdbc:mysql://127.0.0.1:3306/reports?createDatabaseIfNotExist=true&allowMultiQueries=true";

	@BeforeAll
	static void loadSchema() throws Exception {
		exec(new String(Files.readAllBytes(Paths.get("src/main/sql/schema.sql")), "UTF-8"));
	}

	@BeforeEach
	void emptyTables() throws Exception {
		List<String> tables = new ArrayList<>();
		try (Connection c = DriverManager.getConnection(URL, "root", "");
				ResultSet rs = c.createStatement().executeQuery("SHOW TABLES")) {
			while (rs.next())
				tables.add(rs.getString(1));
		}
		for (String t : tables)
			exec(t.equals("calling_list") || !t.startsWith("list_") ? "DELETE FROM `" + t + "`" : "DROP TABLE `" + t + "`");
	}

	/** Runs each statement (several may be joined by ';'). */
	static void exec(String... sql) throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
			for (String q : sql)
				s.execute(q);
		}
	}

	static long count(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "root", "");
				ResultSet rs = c.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getLong(1);
		}
	}
}
