/*
 * Runs ConditionQuery.addCondition over Person criteria against rows written once in setUp, and
 * checks which names each condition object selects. Three people are saved: Alice (status 1,
 * sales, phone 555), Bob (status 2, ops, phone 777) and Carol (status 3, sales, no phone). The
 * tests only read these rows, so they can run in any order. PersonCond carries the plain Person
 * fields plus the companion values for Between and In, and names() turns a condition into the
 * sorted list of matching names that each test compares.
 */
package com.project.dao;

import static org.junit.Assert.assertEquals;

import com.brasanor.demo.TestDb;
import com.project.dao.annotation.Between;
import com.project.dao.annotation.In;
import com.project.dao.annotation.Like;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.annotations.GenericGenerator;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ConditionQuery 在本地MariaDB上的Hibernate Criteria查询, 表由Hibernate按下面的实体建立
 */
public class ConditionQueryTest {

    @Entity
    @Table(name = "cq_dept")
    public static class Dept {
        @Id
        @GeneratedValue(strategy = GenerationType.IDENTITY)
        public Long id;
        @Column
        public String name;

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    @Entity
    @Table(name = "cq_phone")
    public static class Phone {
        @Id
        @GeneratedValue(generator = "uuid")
        @GenericGenerator(name = "uuid", strategy = "uuid2")
        String id;
        @Column
        String number;
        @ManyToOne
        Person person;

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public Person getPerson() {
            return person;
        }
    }

    @Entity
    @Table(name = "cq_person")
    public static class Person {
        @Id
        @GeneratedValue(strategy = GenerationType.IDENTITY)
        Long id;
        @Column
        @Like
        String name;
        @Column
        @In
        Integer status;
        @Column
        @Between
        Date createTime;
        @ManyToOne
        Dept dept;
        /**
         * Inverse side of Phone.person. A condition listing Phone objects filters people by those
         * phones' fields through a join.
         */
        @OneToMany(mappedBy = "person")
        List<Phone> phones;

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Integer getStatus() {
            return status;
        }

        public Date getCreateTime() {
            return createTime;
        }

        public Dept getDept() {
            return dept;
        }

        public List<Phone> getPhones() {
            return phones;
        }
    }

    /**
     * 条件对象: 实体的字段加上 Between 的结束值与 In 的取值集合
     */
    public static class PersonCond extends Person {
        Date createTimeEnd;
        List<Integer> statusIn;

        public Date getCreateTimeEnd() {
            return createTimeEnd;
        }

        public List<Integer> getStatusIn() {
            return statusIn;
        }
    }

    /**
     * Built once for the class and closed in tearDown. Each helper opens its own short session
     * from it.
     */
    private static SessionFactory sessionFactory;

    private static Long carolId;

    @BeforeClass
    public static void setUp() throws Exception {
        sessionFactory = TestDb.hibernate(Dept.class, Person.class, Phone.class);
        try (Session session = sessionFactory.openSession()) {
            session.beginTransaction();
            Dept sales = dept(session, "sales");
            Dept ops = dept(session, "ops");
            // Carol gets no phone, so no phone condition can select her.
            phone(session, "555", person(session, "Alice Smith", 1, "2024-03-01 10:00", sales));
            phone(session, "777", person(session, "Bob Stone", 2, "2024-03-05 23:30", ops));
            // IDENTITY generation inserts on save, so Carol's id is already set before the commit.
            carolId = person(session, "Carol", 3, "2024-03-06 00:30", sales).id;
            session.getTransaction().commit();
        }
    }

    @AfterClass
    public static void tearDown() {
        sessionFactory.close();
    }

    private static Dept dept(Session session, String name) {
        Dept dept = new Dept();
        dept.name = name;
        session.save(dept);
        return dept;
    }

    private static Person person(Session session, String name, int status, String createTime, Dept dept) throws Exception {
        Person person = new Person();
        person.name = name;
        person.status = status;
        // Parsed in the JVM's default time zone, like the day-only bounds in
        // betweenWidensEndDateToItsLastSecond, so stored times and bounds compare on the same
        // clock.
        person.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(createTime);
        person.dept = dept;
        session.save(person);
        return person;
    }

    private static void phone(Session session, String number, Person person) {
        Phone phone = new Phone();
        phone.number = number;
        phone.person = person;
        session.save(phone);
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    private static List<String> names(PersonCond cond) {
        try (Session session = sessionFactory.openSession()) {
            List<String> names = new ArrayList<String>();
            // The criteria root is Person and Person.class is passed as the entity type, while
            // cond, a PersonCond, supplies the values, including the companion fields.
            for (Person person : (List<Person>) ConditionQuery.addCondition(session.createCriteria(Person.class), Person.class, cond).list()) {
                names.add(person.name);
            }
            // Sorted because Criteria gives no row order, so results can be compared with
            // Arrays.asList.
            Collections.sort(names);
            return names;
        }
    }

    @Test
    public void equalityAndLike() {
        PersonCond cond = new PersonCond();
        cond.status = 2;
        assertEquals(Arrays.asList("Bob Stone"), names(cond));
        cond = new PersonCond();
        cond.name = "ith";
        assertEquals(Arrays.asList("Alice Smith"), names(cond));
    }

    @Test
    public void betweenWidensEndDateToItsLastSecond() throws Exception {
        PersonCond cond = new PersonCond();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        cond.createTime = day.parse("2024-03-01");
        // This end parses to 2024-03-05 00:00, yet Bob at 23:30 that day is expected, so the end
        // is taken up to that day's last second. Carol at 2024-03-06 00:30 stays outside.
        cond.createTimeEnd = day.parse("2024-03-05");
        assertEquals(Arrays.asList("Alice Smith", "Bob Stone"), names(cond));
    }

    @Test
    public void inWithItsCompanionCollection() {
        PersonCond cond = new PersonCond();
        cond.statusIn = Arrays.asList(1, 3);
        assertEquals(Arrays.asList("Alice Smith", "Carol"), names(cond));
        // An empty In collection selects nothing rather than dropping the filter.
        cond.statusIn = Collections.emptyList();
        assertEquals(Collections.emptyList(), names(cond));
    }

    @Test
    public void relationsJoinedAndFiltered() {
        PersonCond cond = new PersonCond();
        // A Dept holding only a name filters through the dept join, so "sales" gives Alice and
        // Carol.
        cond.dept = new Dept();
        cond.dept.name = "sales";
        assertEquals(Arrays.asList("Alice Smith", "Carol"), names(cond));
        cond = new PersonCond();
        Phone phone = new Phone();
        phone.number = "777";
        cond.phones = Arrays.asList(phone);
        assertEquals(Arrays.asList("Bob Stone"), names(cond));
    }

    @Test
    public void idOverridesEveryOtherField() {
        PersonCond cond = new PersonCond();
        // With an id set, name "Bob" is ignored and only Carol comes back.
        cond.id = carolId;
        cond.name = "Bob";
        assertEquals(Arrays.asList("Carol"), names(cond));
        // 表单空白绑定的空字符串主键与未填相同, 其余字段照常过滤
        Phone phone = new Phone();
        phone.id = "";
        phone.number = "777";
        cond = new PersonCond();
        cond.phones = Arrays.asList(phone);
        assertEquals(Arrays.asList("Bob Stone"), names(cond));
    }
}
