package com.dortefen.mis.router.apt;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;
import com.dortefen.mobile.plugin.mistodo.expose.MisTodoApi;
import com.dortefen.mobile.plugin.mistodo.expose.router.TodoSearchServiceImp;
import com.dortefen.mobile.plugin.mistodo.internal.tododetail.TodoDetailActivity;
import com.dortefen.mobile.plugin.mistodo.internal.todomain.IMTodoActivity;
import com.dortefen.mobile.plugin.mistodo.internal.todoscreen.screenitemview.InitLabelActivity;
import com.dortefen.mobile.plugin.mistodo.internal.todosearch.TodoSearchActivity;

import java.util.Map;

public class MisTodoRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> map) {
        map.put("mis://todo/checkLabel", InitLabelActivity.class);   
        map.put("mis://todo/imTodoList", IMTodoActivity.class);   
        map.put("mis://todo/search", TodoSearchActivity.class);   
        map.put("mis://todo/todoDetail", TodoDetailActivity.class);   
        map.put("/mis/todo/search", TodoSearchServiceImp.class);   
        map.put("/todo/todoService", MisTodoApi.class);   
    }
}
