/*
 * Holds an empty entry point and a private helper that prints a numbered console menu of train
 * actions. Since main calls nothing, running it prints nothing.
 */
package com.jallevel.train;

public class Test {
    public static void main(String[] args) throws Exception {

    }

    /**
     * Only prints the menu and reads no input.
     */
    private static void showMenu(){
        System.out.println("****************************************");
        System.out.println("****** 欢迎使用 Mr.X 列车时刻表管理系统 ******");
        System.out.println("****            0. 开启服务           ****");
        System.out.println("****            1. 增加列车           ****");
        System.out.println("****            2. 删除列车           ****");
        System.out.println("****            3. 修改列车           ****");
        System.out.println("****            4. 查询列车           ****");
        System.out.println("****            5. 退出程序           ****");
        System.out.println("****************************************");
    }
}
