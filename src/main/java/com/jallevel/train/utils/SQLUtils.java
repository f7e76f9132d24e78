/*
 * Wraps one SQLite connection to data.db and four prepared statements that stay open for its
 * lifetime, giving insert, delete, update and lookup by train number. Each write method binds its
 * parameters, executes, and turns a zero update count into an SQLException. The lookup instead
 * returns its rows or an error message as text. close releases the connection.
 */
package com.jallevel.train.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SQLUtils {
    private final Connection conn;
    private final PreparedStatement insertSql,deleteSql,modifySql,querySql;

    public SQLUtils() throws Exception {
        Class.forName("org.sqlite.JDBC");
        // Checked before connecting because opening a missing SQLite file would create an empty
        // database without the table.
        if(!new File("data.db").exists())
            throw new FileNotFoundException("找不到数据库文件！");
        conn = DriverManager.getConnection("jdbc:sqlite:data.db");
        insertSql = conn.prepareStatement("INSERT INTO 列车时刻表 VALUES (?,?,?,?,?)");
        deleteSql = conn.prepareStatement("DELETE FROM 列车时刻表 WHERE 车次 = ?");
        modifySql = conn.prepareStatement("UPDATE 列车时刻表 SET  始发站 = ?," +
                "始发时间 = ?,终点站 = ?,到达时间 = ? WHERE 车次 = ?");
        querySql = conn.prepareStatement("SELECT * FROM 列车时刻表 WHERE 车次 = ?");
    }

    // SQL操作完成响应函数
    public void insertTrainInfo(String trainID, String start, String sTime, String end, String eTime) throws SQLException {
        insertSql.setString(1,trainID);
        insertSql.setString(2,start);
        insertSql.setString(3,sTime);
        insertSql.setString(4,end);
        insertSql.setString(5,eTime);
        insertSql.execute();
        // getUpdateCount gives the rows the INSERT affected; zero means nothing was added.
        if(insertSql.getUpdateCount() == 0)
            throw new SQLException("添加车次失败！");
    }

    public void deleteTrainInfo(String trainID) throws SQLException {
        deleteSql.setString(1,trainID);
        deleteSql.execute();
        if(deleteSql.getUpdateCount() == 0)
            throw new SQLException("删除车次失败，可能是该车次不存在！");
    }

    public void modifyTrainInfo(String trainID, String start, String sTime, String end, String eTime) throws SQLException {
        setSQL(trainID,start,sTime,end,eTime,modifySql);
        if(modifySql.getUpdateCount() == 0)
            throw new SQLException("修改车次失败，可能是该车次不存在！");
    }

    /**
     * Binds in the order of the UPDATE text: the four new values fill placeholders 1 to 4, and the
     * train number goes last into the WHERE placeholder.
     */
    private void setSQL(String trainID, String start, String sTime, String end, String eTime, PreparedStatement sql) throws SQLException {
        sql.setString(1,start);
        sql.setString(2,sTime);
        sql.setString(3,end);
        sql.setString(4,eTime);
        sql.setString(5,trainID);
        sql.execute();
    }

    /**
     * Returns a String in every case: a not-found message, the rows, or an exception's message.
     */
    public String queryTrainInfo(String trainID){
        StringBuilder sb = new StringBuilder();
        try {
            querySql.setString(1,trainID);
            ResultSet rs = querySql.executeQuery();
            // The first next() tests for an empty result; the do-while then reads that
            // already-fetched row before advancing.
            if(!rs.next())
                return "查不到该条信息！";
            do {
                // Each row becomes five tab-separated columns ending in a newline, e.g. G1, A,
                // 08:00, B, 12:00.
                sb.append(rs.getString(1)).append("\t");
                sb.append(rs.getString(2)).append("\t");
                sb.append(rs.getString(3)).append("\t");
                sb.append(rs.getString(4)).append("\t");
                sb.append(rs.getString(5)).append("\n");
            } while (rs.next());
        } catch (Exception e) {
            return "出现异常！" + e.getMessage();
        }
        return sb.toString();
    }

    public void close(){
        try {
            conn.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
