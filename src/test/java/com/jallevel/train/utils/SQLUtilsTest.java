/*
 * Checks on a fresh copy of the database that a duplicate insert throws, that modifying or
 * deleting an unknown 车次 throws with its own message, and that a row survives these failed calls.
 */
package com.jallevel.train.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class SQLUtilsTest {

    @Test
    void addModifyAndDeleteReportWhatTheyCannotDo() throws Exception {
        Files.copy(Path.of(System.getProperty("basedir"), "data.db"), Path.of("data.db"), StandardCopyOption.REPLACE_EXISTING);
        SQLUtils sqlUtils = new SQLUtils();
        sqlUtils.insertTrainInfo("G1", "北京", "08:00", "上海", "12:30");

        // Inserting G1 a second time must throw, even with different values.
        assertThrows(SQLException.class, () -> sqlUtils.insertTrainInfo("G1", "天津", "09:00", "南京", "13:00"));
        assertEquals("修改车次失败，可能是该车次不存在！", assertThrows(SQLException.class,
                () -> sqlUtils.modifyTrainInfo("G9", "天津", "09:00", "南京", "13:00")).getMessage());
        assertEquals("删除车次失败，可能是该车次不存在！", assertThrows(SQLException.class,
                () -> sqlUtils.deleteTrainInfo("G9")).getMessage());
        // The row is tab-separated and ends in a newline, and still holds its first values.
        assertEquals("G1\t北京\t08:00\t上海\t12:30\n", sqlUtils.queryTrainInfo("G1"));
        sqlUtils.close();
    }
}
