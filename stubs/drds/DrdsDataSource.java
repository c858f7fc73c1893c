/*
 * DRDS的替身(stand-in), 只用于测试与示例, 不进库: DRDS在这里不可得, MariaDB不接受 set drds_transaction_policy.
 * 包装本地MariaDB的数据源: 连接接受DRDS的 set drds_transaction_policy = '...' 语句并记住该连接的策略,
 * 其他语句都交给MariaDB.
 */
package drds;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DelegatingDataSource;

public class DrdsDataSource extends DelegatingDataSource {

    private static final Pattern SET_POLICY = Pattern.compile("\\s*set\\s+drds_transaction_policy\\s*=\\s*'(\\w+)'\\s*;?\\s*", Pattern.CASE_INSENSITIVE);

    private static final AtomicInteger policySets = new AtomicInteger();

    public DrdsDataSource(DataSource mariaDb) {
        super(mariaDb);
    }

    @Override
    public Connection getConnection() throws SQLException {
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Connection.class},
                new DrdsConnection(super.getConnection()));
    }

    /**
     * 替身的连接执行过的 set drds_transaction_policy 次数
     */
    public static int getPolicySets() {
        return policySets.get();
    }

    /**
     * 连接上设置的DRDS事务策略, 未设置时为null
     */
    public static String getPolicy(Connection connection) {
        return ((DrdsConnection) Proxy.getInvocationHandler(connection)).policy;
    }

    private class DrdsConnection implements InvocationHandler {

        private final Connection target;

        private volatile String policy;

        DrdsConnection(Connection target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if ("equals".equals(method.getName())) {
                return proxy == args[0];
            }
            if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            // Only SQL passed to a prepare* method is matched. A policy statement sent through
            // createStatement().execute reaches MariaDB unchanged, and MariaDB rejects it, whereas
            // DRDS itself accepts the statement on any path.
            if (method.getName().startsWith("prepare") && args[0] instanceof String) {
                Matcher matcher = SET_POLICY.matcher((String) args[0]);
                if (matcher.matches()) {
                    policy = matcher.group(1);
                    policySets.incrementAndGet();
                    // 策略由替身记住; 交给MariaDB的是一条什么也不做的语句
                    args[0] = "do 0";
                }
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
    }
}
