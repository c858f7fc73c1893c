/*
 * Plain DriverManager sources open a new connection on each request. Extra MariaDB schemas are
 * created on demand, and the demo table is rebuilt in a form both MariaDB and PostgreSQL accept. A
 * Hibernate factory can also be built on the same MariaDB.
 */
package com.brasanor.demo;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * 测试与示例用的本地数据库, 地址取自系统属性, 默认为本机
 */
public class TestDb {

    /**
     * Override with -Ddb.mariadb.url. The trailing path segment is the database that
     * mariaDb(schema) swaps out.
     */
    public static final String MARIADB_URL = System.getProperty("db.mariadb.url", "jdbc:mariadb://127.0.0.1:3306/test");

    public static final String MARIADB_USER = System.getProperty("db.mariadb.user", "root");

    public static final String MARIADB_PASSWORD = System.getProperty("db.mariadb.password", "");

    public static final String POSTGRESQL_URL = System.getProperty("db.postgresql.url", "jdbc:postgresql://127.0.0.1:5432/test");

    public static final String POSTGRESQL_USER = System.getProperty("db.postgresql.user", "postgres");

    public static DataSource mariaDb() {
        return new DriverManagerDataSource(MARIADB_URL, MARIADB_USER, MARIADB_PASSWORD);
    }

    /**
     * 本地MariaDB上的另一个库, 没有时建立
     */
    public static DataSource mariaDb(String schema) {
        // The schema is created through the default connection first, so the new URL has a
        // database to open.
        new JdbcTemplate(mariaDb()).execute("create database if not exists " + schema);
        // The regex replaces the last path segment and keeps any query string: .../3306/test
        // becomes .../3306/routing_master, and .../test?x=1 keeps ?x=1.
        return new DriverManagerDataSource(MARIADB_URL.replaceFirst("/[^/?]*(\\?.*)?$", "/" + schema + "$1"), MARIADB_USER, MARIADB_PASSWORD);
    }

    public static DataSource postgreSql() {
        return new DriverManagerDataSource(POSTGRESQL_URL, POSTGRESQL_USER, "");
    }

    /**
     * 本地MariaDB上的Hibernate, 表按实体建立
     */
    public static SessionFactory hibernate(Class<?>... entities) {
        // create-drop builds tables for the given entities and drops them when the factory closes.
        Configuration configuration = new Configuration()
                .setProperty("hibernate.connection.url", MARIADB_URL)
                .setProperty("hibernate.connection.username", MARIADB_USER)
                .setProperty("hibernate.connection.password", MARIADB_PASSWORD)
                .setProperty("hibernate.dialect", "org.hibernate.dialect.MariaDB103Dialect")
                .setProperty("hibernate.hbm2ddl.auto", "create-drop");
        for (Class<?> entity : entities) {
            configuration.addAnnotatedClass(entity);
        }
        return configuration.buildSessionFactory();
    }

    /**
     * 重建空的 demo_item 表, id 从1起
     */
    public static void resetDemoTable(DataSource dataSource) {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // The product name picks the auto-increment type, so one method serves both databases.
        String product = jdbc.execute((ConnectionCallback<String>) con -> con.getMetaData().getDatabaseProductName());
        String id = "PostgreSQL".equals(product) ? "bigserial" : "bigint auto_increment";
        jdbc.execute("drop table if exists demo_item");
        // The columns mirror DemoItem's fields in snake_case plus BaseEo's id and dr.
        jdbc.execute("create table demo_item (id " + id + " primary key, dr int, name varchar(50), amount int)");
    }
}
