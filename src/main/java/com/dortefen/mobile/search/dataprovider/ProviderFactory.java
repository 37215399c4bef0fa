/*
 * Maps a search type string to a data provider and holds one provider class per source. Each
 * provider looks up a routed service by path through Router with the application context, and if
 * the lookup yields null it reports a null result at once. Otherwise it forwards the keyword, and
 * for some sources the mode, filters or source, to the service. It then turns the service's
 * success into the list and its error into null. The listener hears about each of these outcomes,
 * which SearchDataProvider relies on to count finished types, and a fresh provider object is built
 * on every call.
 */
package com.dortefen.mobile.search.dataprovider;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.appcenters.IAppSearchService;
import com.dortefen.mobile.router_base.contact.IContactService;
import com.dortefen.mobile.router_base.im.IMSearchService;
import com.dortefen.mobile.router_base.mistodo.TodoSearchService;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.topic.ITopicService;
import com.dortefen.mobile.search.expose.ISearchResultListener;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.utils.SearchLog;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 数据源提供者的工厂
 */
class ProviderFactory {
    /**
     * Separator placed between the failure text and this provider's hash in the log lines written
     * when a service lookup returns null.
     */
    private static final String LOG_IMPL_SEPARATOR = " , impl=";

    /**
     * Private constructor, since the class offers only the static factory and its nested
     * providers.
     */
    private ProviderFactory() {

    }

    /**
     * Picks the provider by exact, case-sensitive match on searchType; a null value makes the
     * String switch throw NullPointerException. Example: "chat" builds RecordSearchImpl, while
     * "Chat" or any unlisted value falls to the default branch.
     */
    static ISearchDataProvider createProvider(@SearchParams.SearchType String searchType) {
        switch (searchType) {
            case "contact": {
                return new ContactSearchImpl();
            }
            case "function": {
                return new FunctionSearchImpl();
            }
            case "group": {
                return new GroupSearchImpl();
            }
            case "chat": {
                return new RecordSearchImpl();
            }
            case "tac": {
                return new TopicSearchImpl();
            }
            case "service": {
                return new ServiceSearchImpl();
            }
            case "todo": {
                return new TodoSearchImpl();
            }
            case "app": {
                return new AppSearchImpl();
            }
            // Unknown types still get a provider so the caller's count of finished types can
            // complete; it reports null synchronously, inside startSearch, without using any
            // service.
            default: {
                return new ISearchDataProvider() {
                    @Override
                    public void startSearch(SearchDbRequestParams params, ISearchResultListener<List<ISearchBean>> listener) {
                        listener.onSearchResult(null);
                    }
                };
            }
        }
    }

    private static final class TodoSearchImpl implements ISearchDataProvider {

        private static final String TAG = "TodoSearchImpl";

        @Override
        public void startSearch(final SearchDbRequestParams params, final ISearchResultListener<List<ISearchBean>> listener) {
            // The service is looked up again on every search; this provider caches nothing.
            TodoSearchService iTodoSearchService = (TodoSearchService) Router.build("/mis/todo/search")
                    .navigation(BaseApplication.getAppContext());

            // Unlike the other providers, this path reports null without writing a log line.
            if (iTodoSearchService == null) {
                listener.onSearchResult(null);
                return;
            }
            iTodoSearchService.todoServiceData(params.keyword, params.filters, params.source, "todoService" + System.currentTimeMillis(), TAG, new IRouterResult<List<ISearchBean>>() {
                @Override
                public void onResultOk(List<ISearchBean> result) {
                    // The service's list is passed through unchanged; SearchDataProvider treats an
                    // empty list the same as null.
                    listener.onSearchResult(result);
                }

                @Override
                public void onResultError(String msg) {
                    // The error message is dropped, so a failed search counts like one with no
                    // hits.
                    listener.onSearchResult(null);
                }
            });
        }
    }

    /**
     * Service-number source, looked up through the same IM search route as the chat and function
     * providers.
     */
    private static final class ServiceSearchImpl implements ISearchDataProvider {
        private static final String TAG = "ServiceSearchImpl";

        @Override
        public void startSearch(final SearchDbRequestParams params, @NotNull final ISearchResultListener<List<ISearchBean>> listener) {
            IMSearchService iMSearchService = (IMSearchService) Router.build("/mis/im/search")
                    .navigation(BaseApplication.getAppContext());
            if (iMSearchService == null) {
                listener.onSearchResult(null);
                SearchLog.d("iMSearchService = null", LOG_IMPL_SEPARATOR, String.valueOf(hashCode()));
                return;
            }
            // Sends the fixed code "8" as given, with an id of "searchService" followed by the
            // time in milliseconds.
            iMSearchService.searchServiceNumbers(params.keyword, "searchService" + System.currentTimeMillis(), TAG, "8", new IRouterResult<List<ISearchBean>>() {
                @Override
                public void onResultOk(List<ISearchBean> result) {
                    listener.onSearchResult(result);
                }

                @Override
                public void onResultError(String msg) {
                    listener.onSearchResult(null);
                }
            });
        }
    }

    /**
     * Topic source: looks up the topic route and searches by keyword only.
     */
    private static final class TopicSearchImpl implements ISearchDataProvider {
        @Override
        public void startSearch(SearchDbRequestParams params, final ISearchResultListener<List<ISearchBean>> listener) {
            ITopicService topicService = (ITopicService) Router.build("/mis/app/topic")
                    .navigation(BaseApplication.getAppContext());
            if (topicService == null) {
                listener.onSearchResult(null);
                SearchLog.d("topicService = null", LOG_IMPL_SEPARATOR, String.valueOf(hashCode()));
                return;
            }
            // functionType is always 0 here; the mode, filters and source in params are not used.
            topicService.searchTopic(params.keyword, 0, new IRouterResult<List<ISearchBean>>() {
                @Override
                public void onResultOk(List<ISearchBean> result) {
                    listener.onSearchResult(result);
                }

                @Override
                public void onResultError(String msg) {
                    listener.onSearchResult(null);
                }
            });
        }
    }

    /**
     * Function source: calls searchFunctionData on the IM search service, which takes only the
     * keyword, with no request id or tag.
     */
    private static final class FunctionSearchImpl implements ISearchDataProvider {
        @Override
        public void startSearch(SearchDbRequestParams params, final ISearchResultListener<List<ISearchBean>> listener) {
            IMSearchService iMSearchService = (IMSearchService) Router.build("/mis/im/search")
                    .navigation(BaseApplication.getAppContext());
            if (iMSearchService == null) {
                listener.onSearchResult(null);
                SearchLog.d("functionService = null", LOG_IMPL_SEPARATOR, String.valueOf(hashCode()));
                return;
            }
            iMSearchService.searchFunctionData(params.keyword, new IRouterResult<List<ISearchBean>>() {
                @Override
                public void onResultOk(List<ISearchBean> result) {
                    listener.onSearchResult(result);
                }

                @Override
                public void onResultError(String msg) {
                    listener.onSearchResult(null);
                }
            });
        }
    }

    /**
     * Chat record source, built for the "chat" type, and the only provider here that passes
     * params.mode on.
     */
    private static final class RecordSearchImpl implements ISearchDataProvider {
        @Override
        public void startSearch(SearchDbRequestParams params, @NotNull final ISearchResultListener<List<ISearchBean>> listener) {
            IMSearchService IMSearchService = (IMSearchService) Router.build("/mis/im/search").navigation(BaseApplication.getAppContext());
            if (IMSearchService == null) {
                listener.onSearchResult(null);
                SearchLog.d("imSearchService = null", LOG_IMPL_SEPARATOR, String.valueOf(hashCode()));
                return;
            }
            // The id is "searchConversations" followed by the time in milliseconds, and no tag is
            // passed.
            IMSearchService.searchConversations(params.keyword, params.mode, "searchConversations" + System.currentTimeMillis(),
                    new IRouterResult<List<ISearchBean>>() {
                        @Override
                        public void onResultOk(List<ISearchBean> result) {
                            listener.onSearchResult(result);
                        }

                        @Override
                        public void onResultError(String msg) {
                            listener.onSearchResult(null);
                        }
                    });
        }
    }

    /**
     * Group source: uses the same contact service and method as ContactSearchImpl and differs only
     * in the code "6", the "searchGroup" id prefix and its TAG.
     */
    private static final class GroupSearchImpl implements ISearchDataProvider {
        private static final String TAG = "GroupSearchImpl";

        @Override
        public void startSearch(SearchDbRequestParams params, @NotNull final ISearchResultListener<List<ISearchBean>> listener) {
            IContactService iContactService = (IContactService) Router.build("/mis/contact").navigation(BaseApplication.getAppContext());
            if (iContactService == null) {
                listener.onSearchResult(null);
                SearchLog.d("iContactService = null", LOG_IMPL_SEPARATOR, String.valueOf(hashCode()));
                return;
            }
            iContactService.searchJustUserOrGroup(params.keyword, "searchGroup" + System.currentTimeMillis(), TAG, "6", new IRouterResult<List<ISearchBean>>() {
                @Override
                public void onResultOk(List<ISearchBean> result) {
                    listener.onSearchResult(result);
                }

                @Override
                public void onResultError(String msg) {
                    listener.onSearchResult(null);
                }
            });
        }
    }

    /**
     * Contact source: calls searchJustUserOrGroup with the code "1" and an id of "searchUser"
     * followed by the time in milliseconds.
     */
    private static final class ContactSearchImpl implements ISearchDataProvider {
        private static final String TAG = "ContactSearchImpl";

        @Override
        public void startSearch(SearchDbRequestParams params, @NotNull final ISearchResultListener<List<ISearchBean>> listener) {
            IContactService iContactService = (IContactService) Router.build("/mis/contact").navigation(BaseApplication.getAppContext());
            if (iContactService == null) {
                listener.onSearchResult(null);
                SearchLog.d("iContactService = null", LOG_IMPL_SEPARATOR, String.valueOf(hashCode()));
                return;
            }
            iContactService.searchJustUserOrGroup(params.keyword, "searchUser" + System.currentTimeMillis(), TAG, "1", new IRouterResult<List<ISearchBean>>() {
                @Override
                public void onResultOk(List<ISearchBean> result) {
                    listener.onSearchResult(result);
                }

                @Override
                public void onResultError(String msg) {
                    listener.onSearchResult(null);
                }
            });
        }
    }

    /**
     * App source: looks up the app service route and searches apps by keyword only.
     */
    private static final class AppSearchImpl implements ISearchDataProvider {
        @Override
        public void startSearch(SearchDbRequestParams params, @NotNull final ISearchResultListener<List<ISearchBean>> listener) {
            IAppSearchService iAppSearchService = (IAppSearchService) Router.build("/mis/app/service")
                    .navigation(BaseApplication.getAppContext());
            if (iAppSearchService == null) {
                listener.onSearchResult(null);
                SearchLog.d("iAppSearchService = null", LOG_IMPL_SEPARATOR, String.valueOf(hashCode()));
                return;
            }
            iAppSearchService.searchApps(params.keyword, new IRouterResult<List<ISearchBean>>() {
                @Override
                public void onResultOk(List<ISearchBean> result) {
                    listener.onSearchResult(result);
                }

                @Override
                public void onResultError(String msg) {
                    listener.onSearchResult(null);
                }
            });
        }
    }

    /**
     * Contract for one search source: start a search with the shared params and report a list or
     * null to the listener, since SearchDataProvider counts one report per provider to know when
     * all types are done.
     */
    static interface ISearchDataProvider {
        void startSearch(SearchDbRequestParams params, ISearchResultListener<List<ISearchBean>> listener);
    }
}
